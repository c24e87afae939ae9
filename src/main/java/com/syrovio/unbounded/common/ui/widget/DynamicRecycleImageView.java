package com.syrovio.unbounded.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.syrovio.unbounded.common.net.RecyclingImageView;

/**
 * A RecyclingImageView whose height follows its width by a picture's height/width ratio, so a
 * staggered grid cell has the picture's shape before the picture arrives.
 */
public class DynamicRecycleImageView extends RecyclingImageView {

    private int ratioHeight;
    private int ratioWidth;

    public DynamicRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Height is given first, then width, both in any one unit (e.g. the picture's pixels). */
    public void setRatio(int height, int width) {
        ratioHeight = height;
        ratioWidth = width;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until a ratio with a width is set, the view measures as a plain image view.
        if (ratioWidth > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) ((long) width * ratioHeight / ratioWidth));
        }
    }
}
