/*
 * Parses /proc/cpuinfo into a map from field name to its first value. Only readCpuInfo reads the
 * file, so callers can keep its map and pass it to getValue for each lookup without reading the
 * file again.
 */
package com.garvira.android.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class CpuUtils {
    private CpuUtils() {
    }

    /**
     * The "key : value" lines of /proc/cpuinfo. A key that repeats (one block per core) keeps its
     * first value. Empty when the file cannot be read.
     */
    public static Map<String, String> readCpuInfo() {
        Map<String, String> info = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // colon > 0 skips lines that have no colon and lines that start with one.
                if (colon > 0) {
                    String key = line.substring(0, colon).trim();
                    if (!info.containsKey(key)) {
                        // Only the first colon splits the line, so a value that itself contains
                        // colons is kept whole.
                        info.put(key, line.substring(colon + 1).trim());
                    }
                }
            }
        } catch (IOException e) {
            // no cpuinfo on this device
        }
        return info;
    }

    public static String getValue(Map<String, String> info, String key) {
        // Returns null when the key is missing from the map.
        return info.get(key);
    }
}
