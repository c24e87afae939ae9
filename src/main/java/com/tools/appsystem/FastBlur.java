package com.tools.appsystem;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Blurs a picture with a box blur: every pixel becomes the mean of the pixels within the radius,
 * first along its row, then along its column.
 */
public class FastBlur {

    private static final int DEFAULT_RADIUS = 20;

    public interface BlurCallBack {
        void onBlurEnd(Bitmap bitmap);
    }

    /**
     * Blurs a copy of the picture on a worker thread and hands it over on the main thread; the
     * picture itself is left as it is.
     */
    public static void doBlur(final Bitmap bitmap, final BlurCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap blurred = doBlur(bitmap, DEFAULT_RADIUS, false);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onBlurEnd(blurred);
                    }
                });
            }
        }).start();
    }

    /**
     * The blurred picture: the given one itself when it may be reused and can be changed,
     * otherwise a copy.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] rows = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            blurLine(pixels, rows, y * w, 1, w, radius);
        }
        for (int x = 0; x < w; x++) {
            blurLine(rows, pixels, x, w, h, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One line of length pixels, step apart from start: each the mean of its window. */
    private static void blurLine(int[] in, int[] out, int start, int step, int length, int radius) {
        for (int i = 0; i < length; i++) {
            int from = Math.max(0, i - radius);
            int to = Math.min(length - 1, i + radius);
            int a = 0;
            int r = 0;
            int g = 0;
            int b = 0;
            for (int j = from; j <= to; j++) {
                int p = in[start + j * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            int n = to - from + 1;
            out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
        }
    }
}
