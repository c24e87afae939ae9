package com.syrovio.unbounded.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /** The picture's width and height in pixels, read without decoding it. */
    public static Point getBitmapSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Point(options.outWidth, options.outHeight);
    }

    /** Decodes the file at a power-of-two reduction that fits width × height; null if unreadable. */
    public static Bitmap getThumbnailBitmapFromFile(File file, int width, int height) {
        Point size = getBitmapSize(file.getAbsolutePath());
        int sample = 1;
        if (width > 0 && height > 0) {
            while (size.x / (sample * 2) >= width && size.y / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        return decode(file, sample);
    }

    /** Decodes the file at a power-of-two reduction that holds at most maxPixels pixels. */
    public static Bitmap getThumbnailBitmapFromFile(File file, long maxPixels) {
        Point size = getBitmapSize(file.getAbsolutePath());
        int sample = 1;
        while (maxPixels > 0 && (long) (size.x / sample) * (size.y / sample) > maxPixels) {
            sample *= 2;
        }
        return decode(file, sample);
    }

    private static Bitmap decode(File file, int sample) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /** Writes the bitmap as JPEG at the given quality (0-100); false when it could not. */
    public static boolean writeToFile(Bitmap bitmap, File file, int quality) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /** Draws the drawable into a JPEG file at its own size; false when it could not. */
    public static boolean drawableTofile(Drawable drawable, String path) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        return writeToFile(bitmap, new File(path), 90);
    }
}
