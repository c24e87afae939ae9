/*
 * Makes a RecyclingImageView square, sized by its width.
 */
package com.syrovio.unbounded.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.syrovio.unbounded.common.net.RecyclingImageView;

/**
 * A RecyclingImageView as tall as it is wide.
 */
public class SquareRecyclingImageView extends RecyclingImageView {

    public SquareRecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lets the superclass measure first, then replaces the height with the measured width,
        // ignoring the height spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
