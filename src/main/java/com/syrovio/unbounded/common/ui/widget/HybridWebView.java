/*
 * Lets page-load events reach an optional PageStatusListener while any WebViewClient a caller sets
 * keeps working. The constructor installs one inner client through the superclass, and that client
 * forwards each callback it overrides to the client held in webViewClient. setWebViewClient is
 * overridden to swap only that held client, so the inner one stays attached to the WebView. For
 * page start and finish, the held client is called first and the listener second. Callbacks the
 * inner client does not override get the base WebViewClient behaviour, not the held client's.
 */
package com.syrovio.unbounded.common.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that tells a PageStatusListener when each page starts and finishes loading. A
 * WebViewClient set on it still gets its calls: the view keeps its own client and passes them on.
 */
public class HybridWebView extends WebView {

    /**
     * Both methods run on each page start or finish, after the held WebViewClient has been called.
     */
    public interface PageStatusListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);
    }

    /** A PageStatusListener that does nothing, to override only what is needed. */
    public static class PageStatusAdapter implements PageStatusListener {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    /**
     * Null until setPageStatusListener; the inner client checks for null before each call, so page
     * events are then skipped.
     */
    private PageStatusListener pageStatusListener;
    /**
     * Starts as a plain WebViewClient so the inner client has somewhere to forward before
     * setWebViewClient is called.
     */
    private WebViewClient webViewClient = new WebViewClient();

    public HybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Goes through super because this class's setWebViewClient only replaces the held field;
        // this inner client is the one the WebView itself holds.
        super.setWebViewClient(new WebViewClient() {
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return webViewClient.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return webViewClient.shouldOverrideUrlLoading(view, request);
            }

            @Override
            @SuppressWarnings("deprecation")
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return webViewClient.shouldInterceptRequest(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return webViewClient.shouldInterceptRequest(view, request);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webViewClient.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                webViewClient.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                    WebResourceResponse errorResponse) {
                webViewClient.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                webViewClient.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                webViewClient.onPageStarted(view, url, favicon);
                if (pageStatusListener != null) {
                    pageStatusListener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webViewClient.onPageFinished(view, url);
                if (pageStatusListener != null) {
                    pageStatusListener.onPageFinished(view, url);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; null stops the page callbacks.
     */
    public void setPageStatusListener(PageStatusListener listener) {
        pageStatusListener = listener;
    }

    /** Keeps client to pass calls on to; the page status callbacks go on as well. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        webViewClient = client;
    }
}
