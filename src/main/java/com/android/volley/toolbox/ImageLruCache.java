/*
 * The LruCache weighs each entry through sizeOf, so its limit counts bytes for bitmap drawables.
 * getDrawable and putDrawable only forward to the LruCache get and put.
 */
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * Loaded pictures in memory, up to an eighth of the heap, the least recently used dropped first.
 */
public class ImageLruCache extends LruCache<String, Drawable> implements DrawableLoader.ImageCache {

    public ImageLruCache() {
        // maxMemory() / 8 is a long, so it is clamped to Integer.MAX_VALUE before the int cast;
        // e.g. a 256 MB heap gives a 32 MB limit.
        super((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8));
    }

    @Override
    protected int sizeOf(String key, Drawable value) {
        if (value instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) value).getBitmap();
            if (bitmap != null) {
                return bitmap.getByteCount();
            }
        }
        // A drawable without a bitmap counts as a single unit, one byte of the limit.
        return 1;
    }

    @Override
    public Drawable getDrawable(String key) {
        return get(key);
    }

    @Override
    public void putDrawable(String key, Drawable drawable) {
        put(key, drawable);
    }
}
