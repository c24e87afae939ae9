/*
 * bind cancels any earlier load and records the new url. It then shows the error picture for an
 * empty url, shows a cached drawable at once, or shows the default picture and starts a load. A
 * load's result is applied only if the view's url still matches the url it was started for, so a
 * late answer for a row's earlier url is ignored. setScaleTypes applies to every later picture.
 */
package com.syrovio.unbounded.common.net;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BitmapTransformerFactory;
import com.android.volley.toolbox.DrawableLoader;
import com.syrovio.unbounded.common.net.core.http.HttpUtils;

/**
 * An ImageView that shows a picture by url: the default picture while it loads, the error picture
 * when it fails. Binding again, as a recycled list row does, drops the earlier load.
 */
public class RecyclingImageView extends ImageView {

    public interface BindCallback {
        void onSuccess(Drawable drawable);

        void onError();
    }

    private String url;
    private Request<?> request;
    private ScaleType defaultScaleType;
    private ScaleType loadedScaleType;
    private ScaleType errorScaleType;

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** How the default, the loaded and the error picture are scaled (null keeps the view's own). */
    public void setScaleTypes(ScaleType defaultType, ScaleType loadedType, ScaleType errorType) {
        defaultScaleType = defaultType;
        loadedScaleType = loadedType;
        errorScaleType = errorType;
    }

    /**
     * A null type leaves the view's current scale type as it is.
     */
    private void show(int resId, ScaleType type) {
        if (type != null) {
            setScaleType(type);
        }
        setImageResource(resId);
    }

    private void show(Drawable drawable) {
        if (loadedScaleType != null) {
            setScaleType(loadedScaleType);
        }
        setImageDrawable(drawable);
    }

    public void bind(String url, int defaultResId, int errorResId) {
        bind(url, defaultResId, errorResId, null, null);
    }

    public void bind(String url, int defaultResId, int errorResId,
                     BitmapTransformerFactory.BitmapTransformer transformer) {
        bind(url, defaultResId, errorResId, transformer, null);
    }

    /** A resource id of 0 leaves the view as it is at that step. */
    public void bind(final String url, int defaultResId, final int errorResId,
                     BitmapTransformerFactory.BitmapTransformer transformer, final BindCallback callback) {
        // A recycled row may still be loading its previous picture; cancelling that load stops it
        // from using the network for a picture no longer shown.
        if (request != null) {
            request.cancel();
            request = null;
        }
        // This url is compared in the load's callbacks to tell whether their result still belongs
        // to this view.
        this.url = url;
        // Makes sure the request queue and drawable loader exist before getDrawableLoader is
        // called.
        API.init();
        DrawableLoader loader = HttpUtils.getDrawableLoader();
        // A null or empty url, or a missing loader, goes straight to the error path, and the
        // callback reports onError at once.
        if (TextUtils.isEmpty(url) || loader == null) {
            if (errorResId != 0) {
                show(errorResId, errorScaleType);
            }
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        // A picture already in memory for this url and transformer is shown synchronously, so the
        // default picture never flashes.
        Drawable cached = loader.getCached(url, transformer);
        if (cached != null) {
            show(cached);
            if (callback != null) {
                callback.onSuccess(cached);
            }
            return;
        }
        // The default picture covers the row's earlier picture while the new one loads.
        if (defaultResId != 0) {
            show(defaultResId, defaultScaleType);
        }
        request = loader.get(url, transformer, new DrawableLoader.DrawableListener() {
            @Override
            public void onResponse(Drawable drawable) {
                // For example, after bind(A) and then bind(B), a late answer for A finds B stored
                // here and changes nothing.
                if (url.equals(RecyclingImageView.this.url)) {
                    request = null;
                    show(drawable);
                    if (callback != null) {
                        callback.onSuccess(drawable);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (url.equals(RecyclingImageView.this.url)) {
                    request = null;
                    if (errorResId != 0) {
                        show(errorResId, errorScaleType);
                    }
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        });
    }
}
