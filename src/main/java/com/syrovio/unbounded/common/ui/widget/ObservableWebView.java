package com.syrovio.unbounded.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A HybridWebView that reports each change of its scroll position to a listener.
 */
public class ObservableWebView extends HybridWebView {

    public interface ScrollViewListener {
        /** New position first, then the old one, in pixels. */
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private ScrollViewListener scrollViewListener;

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
