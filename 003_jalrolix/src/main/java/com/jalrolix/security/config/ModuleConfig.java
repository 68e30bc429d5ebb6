package com.jalrolix.security.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Reads the scanner's settings from module_config.txt in the resources: one "key=value" a line,
 * a key given on several lines gives a list.
 */
public class ModuleConfig {

    private static final String CONFIG_FILE = "module_config.txt";

    /**
     * Every value of the key in file order; an unknown key gives an empty list.
     */
    public List<String> readConfig(String key) {
        List<String> values = new ArrayList<>();
        for (String line : readLines(CONFIG_FILE)) {
            int separator = line.indexOf('=');
            if (separator > 0 && line.substring(0, separator).trim().equals(key)) {
                values.add(line.substring(separator + 1).trim());
            }
        }
        return values;
    }

    /**
     * The lines of a resource file, without blank lines and "#" comments.
     */
    static List<String> readLines(String resourceName) {
        InputStream in = ModuleConfig.class.getClassLoader().getResourceAsStream(resourceName);
        if (in == null) {
            throw new IllegalArgumentException("resource not found: " + resourceName);
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            return reader.lines().filter(line -> !line.trim().isEmpty() && !line.trim().startsWith("#"))
                    .collect(Collectors.toList());
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
