/*
 * Byte-level file helpers: copyStream moves bytes between streams the caller owns, and copy,
 * writeFile and readRawIntoFile wrap it or a plain write with opening and closing. copy reports
 * failure by throwing, the write helpers by returning false.
 */
package com.syrovio.unbounded.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean isExternalStorageWritable() {
        // A read-only mount reports a different state, so it counts as not writable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Neither stream is closed here; the caller owns and closes both.
        out.flush();
    }

    public static void copy(File from, File to) throws IOException {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(from);
        // The nested finally blocks close the output and then the input even when copying or the
        // other close fails; an existing target is overwritten.
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                copyStream(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** Writes the bytes to the file; false when it could not. */
    public static boolean writeFile(String path, byte[] data) {
        File file = new File(path);
        File parent = file.getParentFile();
        // If the folder cannot be made, opening the file throws and the method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
                return true;
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies a raw or drawable resource's bytes into the file; false when it could not. */
    public static boolean readRawIntoFile(Context context, int resId, File file) {
        try {
            // An unknown resource id throws a runtime exception that is not caught here, and
            // unlike writeFile no parent folder is made.
            InputStream in = context.getResources().openRawResource(resId);
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    copyStream(in, out);
                    return true;
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean delFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /** Deletes the folder and all it holds. */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        // Children are removed first because File.delete fails on a folder that is not empty; a
        // child that cannot be deleted makes the final delete return false.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }
}
