/*
 * Builds the list of MethodSource entries in the constructor from the lines ModuleConfig.readLines
 * returns, one entry per line in file order.
 */
package com.jalrolix.security.config;

import com.jalrolix.security.object.MethodSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the methods to look for from a resource file, one a line:
 * package|class|method|scan type|baseline ids separated by ",".
 */
public class ConfigLoadMethodDeclare {

    private List<MethodSource> listMethodSource = new ArrayList<>();

    public ConfigLoadMethodDeclare(String fileName) {
        for (String line : ModuleConfig.readLines(fileName)) {
            String[] fields = line.trim().split("\\|");
            List<Integer> listBaselineItem = new ArrayList<>();
            // Baseline ids are trimmed but the scan type is not: "p|C|m|2|401, 402" gives scan
            // type 2 and ids [401, 402], while a scan type of " 2" throws NumberFormatException.
            for (String baselineId : fields[4].split(",")) {
                listBaselineItem.add(Integer.parseInt(baselineId.trim()));
            }
            listMethodSource.add(new MethodSource(fields[0], fields[1], fields[2], Integer.parseInt(fields[3]), listBaselineItem));
        }
    }

    public List<MethodSource> getListMethodSource() {
        return listMethodSource;
    }
}
