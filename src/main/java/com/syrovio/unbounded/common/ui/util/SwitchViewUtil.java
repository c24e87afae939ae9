package com.syrovio.unbounded.common.ui.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Switches a content area between its real content (the main view) and a custom state such as a
 * loading, empty or error layout. The custom view takes the main view's place in the same parent
 * with the same layout params, while the main view stays attached but GONE, so views inside it can
 * still be looked up. The main view must already have a parent when a custom view is shown.
 */
public class SwitchViewUtil {

    private final Context context;
    private final View mainView;
    private View customView;

    public SwitchViewUtil(Context context, View mainView) {
        this.context = context;
        this.mainView = mainView;
    }

    /**
     * Shows the real content again and drops any custom view.
     */
    public void showMainView() {
        removeCustomView();
        mainView.setVisibility(View.VISIBLE);
    }

    public void showCustomView(int layoutId) {
        showCustomView(layoutId, null);
    }

    /**
     * Inflates the layout in place of the main view. A tap anywhere on it calls the listener, when
     * one is given (used to reload after an empty or error result).
     */
    public void showCustomView(int layoutId, View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        removeCustomView();
        ViewGroup parent = (ViewGroup) mainView.getParent();
        parent.addView(view, parent.indexOfChild(mainView) + 1, mainView.getLayoutParams());
        mainView.setVisibility(View.GONE);
        customView = view;
    }

    private void removeCustomView() {
        if (customView != null) {
            ViewGroup parent = (ViewGroup) customView.getParent();
            if (parent != null) {
                parent.removeView(customView);
            }
            customView = null;
        }
    }
}
