/*
 * Finds files under a directory tree, either by extension or by exact name, and returns their
 * paths as sorted strings.
 */
package com.jalrolix.audit.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ModFileUtil {

    /**
     * Every file below dir whose name ends in "." + extension, in path order.
     */
    public static List<String> getListPathFileByExtension(String dir, String extension) {
        // The dot is added here, so pass "java", not ".java"; the match is case-sensitive.
        return listFiles(dir, name -> name.endsWith("." + extension));
    }

    /**
     * Every file below dir with exactly that name, in path order.
     */
    public static List<String> getPathFileByName(String dir, String fileName) {
        return listFiles(dir, name -> name.equals(fileName));
    }

    private static List<String> listFiles(String dir, Predicate<String> nameFilter) {
        // Files.walk recurses through all subdirectories; try-with-resources closes the stream and
        // the directory handles it holds.
        try (Stream<Path> paths = Files.walk(Paths.get(dir))) {
            return paths.filter(Files::isRegularFile)
                    .filter(path -> nameFilter.test(path.getFileName().toString()))
                    .map(Path::toString)
                    .sorted()
                    .collect(Collectors.toList());
        } catch (IOException ex) {
            // Wrapping the exception means callers need not declare IOException.
            throw new UncheckedIOException(ex);
        }
    }
}
