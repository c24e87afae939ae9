/*
 * Each call to get builds an ImageRequest whose success callback applies the optional transformer,
 * wraps the bitmap in a BitmapDrawable made with the application's resources, stores it in the
 * ImageCache and only then calls the listener. A failed load goes straight to the listener and
 * stores nothing. getCached finds a loaded picture only when it is given the same url and a
 * transformer with the same getKey, because both methods build the cache key the same way.
 */
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syrovio.unbounded.base.BaseApplication;

/**
 * Loads pictures by url through the request queue, transforms them (a circle crop, ...) and keeps
 * the results in a memory cache.
 */
public class DrawableLoader {

    /**
     * The loader reads this in getCached and writes to it after each successful load;
     * ImageLruCache is one implementation.
     */
    public interface ImageCache {
        Drawable getDrawable(String key);

        void putDrawable(String key, Drawable drawable);
    }

    /**
     * Gets either the transformed drawable, which is already cached by then, or the load's error.
     */
    public interface DrawableListener {
        void onResponse(Drawable drawable);

        void onError(VolleyError error);
    }

    private final RequestQueue queue;
    private final ImageCache cache;

    public DrawableLoader(RequestQueue queue, ImageCache cache) {
        this.queue = queue;
        this.cache = cache;
    }

    /**
     * A plain picture is keyed by its bare url and a transformed one by the transformer's key, a
     * colon and the url, e.g. url "a.png" with the circle transformer gives "circle:a.png". The
     * same url can therefore be cached once plain and once for each transformer.
     */
    private static String key(String url, BitmapTransformerFactory.BitmapTransformer transformer) {
        return transformer == null ? url : transformer.getKey() + ":" + url;
    }

    /** The cached picture for url, or null. */
    public Drawable getCached(String url, BitmapTransformerFactory.BitmapTransformer transformer) {
        return cache.getDrawable(key(url, transformer));
    }

    /** Loads url; the listener hears on the main thread. Returns the request, for cancelling. */
    public Request<?> get(final String url, final BitmapTransformerFactory.BitmapTransformer transformer,
                          final DrawableListener listener) {
        // Passing 0 and 0 as the maximum width and height asks Volley's ImageRequest to decode the
        // picture at its full size.
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (transformer != null) {
                    // The transform runs before caching, so the cache holds the transformed
                    // picture and not the one that was downloaded.
                    bitmap = transformer.transform(bitmap);
                }
                Drawable drawable = new BitmapDrawable(BaseApplication.getApplication().getResources(), bitmap);
                // The drawable is cached before the listener runs, so a listener that calls
                // getCached with the same url and transformer already finds it.
                cache.putDrawable(key(url, transformer), drawable);
                listener.onResponse(drawable);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        });
        return queue.add(request);
    }
}
