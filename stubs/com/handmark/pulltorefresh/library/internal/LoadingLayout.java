/*
 * Stand-in for Chris Banes' Android-PullToRefresh library (see PullToRefreshBase): the header or
 * footer shown while pulling and refreshing.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * An icon (turned over once a release would refresh, swapped for a spinner while refreshing)
 * beside a state label and an optional last-updated label.
 */
public class LoadingLayout extends LinearLayout {

    private static final String REFRESHING_LABEL = "正在加载...";

    private final PullToRefreshBase.Mode mode;
    private final ImageView image;
    private final ProgressBar progress;
    private final TextView label;
    private final TextView subLabel;
    private final CharSequence pullLabel;
    private CharSequence releaseLabel;

    /** @param mode PULL_FROM_START for the header, PULL_FROM_END for the footer */
    public LoadingLayout(Context context, PullToRefreshBase.Mode mode) {
        super(context);
        this.mode = mode;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        boolean isHeader = mode == PullToRefreshBase.Mode.PULL_FROM_START;
        pullLabel = isHeader ? "下拉刷新" : "上拉加载更多";
        releaseLabel = isHeader ? "松开刷新" : "松开加载更多";

        FrameLayout iconFrame = new FrameLayout(context);
        image = new ImageView(context);
        image.setImageResource(isHeader ? android.R.drawable.arrow_down_float : android.R.drawable.arrow_up_float);
        iconFrame.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        iconFrame.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.rightMargin = (int) (12 * getResources().getDisplayMetrics().density);
        addView(iconFrame, iconParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        texts.addView(label);
        subLabel = new TextView(context);
        subLabel.setGravity(Gravity.CENTER);
        subLabel.setVisibility(GONE);
        texts.addView(subLabel);
        addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        reset();
    }

    /** PULL_FROM_START for the header, PULL_FROM_END for the footer. */
    public final PullToRefreshBase.Mode getMode() {
        return mode;
    }

    /** Shown under the state label; empty hides it. */
    public void setLastUpdatedLabel(CharSequence text) {
        subLabel.setText(text);
        subLabel.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setLoadingDrawable(Drawable drawable) {
        image.setImageDrawable(drawable);
    }

    /** The label shown once letting go would refresh. */
    public void setReleaseLabel(CharSequence text) {
        releaseLabel = text;
    }

    /** Being pulled, not yet far enough to refresh. */
    public void pullToRefresh() {
        label.setText(pullLabel);
        image.setRotation(0);
    }

    /** Pulled far enough: letting go refreshes. */
    public void releaseToRefresh() {
        label.setText(releaseLabel);
        image.setRotation(180);
    }

    public void refreshing() {
        label.setText(REFRESHING_LABEL);
        image.setVisibility(INVISIBLE);
        progress.setVisibility(VISIBLE);
    }

    public void reset() {
        label.setText(pullLabel);
        image.setRotation(0);
        image.setVisibility(VISIBLE);
        progress.setVisibility(GONE);
    }
}
