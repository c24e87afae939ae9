/*
 * Stand-in for Chris Banes' Android-PullToRefresh library (see PullToRefreshBase): the proxy
 * that sets labels and the icon on several loading layouts at once.
 */
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import java.util.HashSet;

/** Passes each call on to every loading layout it holds. */
public class LoadingLayoutProxy {

    private final HashSet<LoadingLayout> loadingLayouts = new HashSet<LoadingLayout>();

    LoadingLayoutProxy() {
    }

    void addLayout(LoadingLayout layout) {
        loadingLayouts.add(layout);
    }

    public HashSet<LoadingLayout> getLoadingLayouts() {
        return loadingLayouts;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        for (LoadingLayout layout : loadingLayouts) {
            layout.setLastUpdatedLabel(label);
        }
    }

    public void setLoadingDrawable(Drawable drawable) {
        for (LoadingLayout layout : loadingLayouts) {
            layout.setLoadingDrawable(drawable);
        }
    }

    public void setReleaseLabel(CharSequence label) {
        for (LoadingLayout layout : loadingLayouts) {
            layout.setReleaseLabel(label);
        }
    }
}
