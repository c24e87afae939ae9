/*
 * Formats the byte total of a file, or of a folder summed recursively, with 1024-based units and
 * two decimals.
 */
package com.syrovio.unbounded.common.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileSizeUtil {

    /** The size of a file or a whole folder as "1.25MB", "512B", ... */
    public static String getAutoFileOrFilesSize(String path) {
        long size = sizeOf(new File(path));
        DecimalFormat df = new DecimalFormat("#.00");
        // For example 1310720 bytes gives 1310720 / 1048576 = 1.25, so "1.25MB".
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1073741824) {
            return df.format(size / 1048576.0) + "MB";
        }
        return df.format(size / 1073741824.0) + "GB";
    }

    private static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles is null for an unreadable folder, which then counts as 0 bytes; a missing path
        // gives "0B".
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
