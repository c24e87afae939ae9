package com.syrovio.unbounded.common.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that tells a PageStatusListener when each page starts and finishes loading. A
 * WebViewClient set on it still gets its calls: the view keeps its own client and passes them on.
 */
public class HybridWebView extends WebView {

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

    private PageStatusListener pageStatusListener;
    private WebViewClient webViewClient = new WebViewClient();

    public HybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setWebViewClient(new WebViewClient() {
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return webViewClient.shouldOverrideUrlLoading(view, url);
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

    public void setPageStatusListener(PageStatusListener listener) {
        pageStatusListener = listener;
    }

    /** Keeps client to pass calls on to; the page status callbacks go on as well. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        webViewClient = client;
    }
}
