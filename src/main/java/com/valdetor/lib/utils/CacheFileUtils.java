/*
 * Reads and writes whole text files by name in the app's cache directory, always as UTF-8. Both
 * methods swallow I/O errors: read returns null, and write prints the stack trace.
 */
package com.valdetor.lib.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Text files directly under the app's cacheDir, by name. */
public final class CacheFileUtils {
    private CacheFileUtils() {
    }

    /** The file's text, or null when it is missing or unreadable. */
    public static String read(Context context, String name) {
        File file = new File(context.getCacheDir(), name);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8 KB chunks and collects everything in memory before decoding. Decoding
            // once at the end keeps intact any multi-byte character split across two chunks.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void write(Context context, String text, String name) {
        // FileOutputStream truncates an existing file, so each write replaces the previous text.
        try (OutputStream out = new FileOutputStream(new File(context.getCacheDir(), name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
