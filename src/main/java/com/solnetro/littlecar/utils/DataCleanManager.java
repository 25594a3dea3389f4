/*
 * Measures a directory tree recursively and formats the byte total; cleaning empties the app cache
 * directory but keeps the directory itself.
 */
package com.solnetro.littlecar.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/** 缓存大小与清除 */
public class DataCleanManager {

    /** 目录总大小，如 "12.34kb"、"1.20mb" */
    public static String getCacheSize(File file) {
        double kb = getFolderSize(file) / 1024.0;
        // Example: 1,572,864 bytes is 1536 kb, which is not below 1024, so the result is 1.50mb.
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fkb", kb);
        }
        double mb = kb / 1024;
        return mb < 1024 ? String.format(Locale.US, "%.2fmb", mb) : String.format(Locale.US, "%.2fgb", mb / 1024);
    }

    /** 清空应用的缓存目录 */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static long getFolderSize(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            // A plain file, or a path that doesn't exist, has no listing, so its length counts
            // instead, which is 0 when the path is missing.
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += getFolderSize(f);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Children are emptied first so that each directory is already empty when it is
                // deleted.
                deleteContents(f);
                f.delete();
            }
        }
    }
}
