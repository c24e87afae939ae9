/*
 * TextView whose whole drawing is rotated by mRotate degrees about its center; setRotate stores
 * the angle and invalidates so onDraw repaints with it.
 */
package com.syrovio.unbounded.common.photo.core;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class RotateAnimTextView extends TextView {

    private float mRotate;

    public RotateAnimTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RotateAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateAnimTextView(Context context) {
        super(context);
    }

    public void setRotate(float mRotate) {
        this.mRotate = mRotate;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save/restore keeps the rotation from carrying over to later drawing on this canvas.
        canvas.save();
        // The pivot uses integer division, so a width of 101 pivots at x = 50.
        canvas.rotate(mRotate, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
        canvas.restore();
    }
}
