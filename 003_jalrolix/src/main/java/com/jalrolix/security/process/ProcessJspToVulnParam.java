package com.jalrolix.security.process;

import com.jalrolix.audit.def.ItemObject;
import com.jalrolix.security.util.TracerUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each match of each pattern in each JSP gives a WARNING item named by the pattern's group 1, on
 * the line where the match starts. projectPath and validateResult are not used.
 */
public class ProcessJspToVulnParam {

    /** Baseline id of JSP output open to XSS. */
    public static final String XSS_ID = "403";

    private List<ItemObject> listItemJspFound = new ArrayList<>();

    public ProcessJspToVulnParam(List<String> jsps, List<String> patterns, String projectPath, boolean validateResult) throws IOException {
        for (String jsp : jsps) {
            String code = new String(Files.readAllBytes(Paths.get(jsp)), StandardCharsets.UTF_8);
            for (String regex : patterns) {
                Matcher matcher = Pattern.compile(regex).matcher(code);
                while (matcher.find()) {
                    listItemJspFound.add(new ItemObject(XSS_ID, matcher.group(1), jsp, TracerUtil.getLine(code, matcher.start()), "WARNING"));
                }
            }
        }
    }

    public List<ItemObject> getListItemJspFound() {
        return listItemJspFound;
    }
}
