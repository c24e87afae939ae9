package com.syrovio.unbounded.common.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syrovio.unbounded.base.BaseApplication;
import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.core.http.HttpUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's calls to its server. Every call is a POST of the url that a model's Input builds;
 * the answer arrives parsed into the given class on the main thread. Requests are tagged with
 * their context, so that a closing screen cancels its own requests.
 */
public class API {

    /** The last answer to each url for each user, for callers that ask to see it before the network answers. */
    private static final Map<String, Object> responseCache = new HashMap<String, Object>();

    private static Context initializedFor;

    /**
     * Starts the request queue once per application. The server knows the signed-in user by the
     * sessionToken cookie (the user id), which it sets at login; a login kept from an earlier run
     * carries its cookie on.
     */
    public static synchronized void init() {
        Context app = BaseApplication.getApplication();
        if (HttpUtils.getRequestQueue() == null || initializedFor != app) {
            initializedFor = app;
            CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
            CookieHandler.setDefault(cookies);
            if (LoginUtils.getInstance().isLogin()) {
                HttpCookie cookie = new HttpCookie("sessionToken", LoginUtils.getInstance().getSeesionToken());
                cookie.setPath("/");
                cookie.setVersion(0);
                cookies.getCookieStore().add(URI.create(Config.getHost()), cookie);
            }
            HttpUtils.init(app);
        }
    }

    public static abstract class SuccessListener<T> implements Response.Listener<T> {
        /** A copy of the last answer to the same url, given before the network answers. */
        public void onCacheResponse(T response) {
        }
    }

    public static abstract class ErrorListener implements Response.ErrorListener {
        @Override
        public final void onErrorResponse(VolleyError error) {
            onErrorResponse(APIError.from(error));
        }

        public abstract void onErrorResponse(APIError e);
    }

    public static <T> Request<?> post(Context context, String url, Class<T> clazz,
                                      SuccessListener<T> listener, ErrorListener errorListener) {
        return post(context, url, null, null, clazz, listener, errorListener, false);
    }

    public static <T> Request<?> post(Context context, String url, Class<T> clazz,
                                      SuccessListener<T> listener, ErrorListener errorListener, boolean useCache) {
        return post(context, url, null, null, clazz, listener, errorListener, useCache);
    }

    public static <T> Request<?> post(Context context, String url, List<String> fileNames, List<File> files,
                                      Class<T> clazz, SuccessListener<T> listener, ErrorListener errorListener) {
        return post(context, url, fileNames, files, clazz, listener, errorListener, false);
    }

    @SuppressWarnings("unchecked")
    private static <T> Request<?> post(Context context, final String url, List<String> fileNames, List<File> files,
                                       Class<T> clazz, final SuccessListener<T> listener, ErrorListener errorListener,
                                       boolean useCache) {
        init();
        final String cacheKey = LoginUtils.getInstance().getSeesionToken() + " " + url;
        if (useCache && listener != null) {
            Object cached;
            synchronized (responseCache) {
                cached = responseCache.get(cacheKey);
            }
            if (clazz.isInstance(cached)) {
                listener.onCacheResponse((T) cached);
            }
        }
        Response.Listener<T> keeper = new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                synchronized (responseCache) {
                    responseCache.put(cacheKey, response);
                }
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        };
        Request<?> request = HttpUtils.post(url, fileNames, files, clazz, keeper, errorListener, false);
        if (context != null) {
            request.setTag(new WeakReference<Context>(context));
        }
        HttpUtils.getRequestQueue().add(request);
        return request;
    }

    public static Request<File> download(String url, Response.Listener<File> listener, ErrorListener errorListener) {
        init();
        return HttpUtils.download(url, listener, errorListener);
    }

    public static void cancelByContextRef(Context context) {
        if (HttpUtils.getRequestQueue() != null) {
            HttpUtils.cancelByContextRef(context);
        }
    }
}
