/*
 * Draws an on/off switch for a CompoundButton, relying on its checked state and on its tap
 * handling to toggle. onMeasure asks for the switch size plus padding. onDraw paints the track and
 * thumb from isChecked, and setChecked invalidates so that drawing follows each change.
 */
package com.syrovio.unbounded.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.syrovio.unbounded.common.ui.util.ScreenUtil;

/**
 * An on/off switch: a rounded track with a round thumb that sits right and green when on, left and
 * grey when off. A tap toggles it. The switch is drawn at the right end of the view.
 */
public class SwitchButton extends CompoundButton {

    private static final int COLOR_ON = 0xff4cd964;
    private static final int COLOR_OFF = 0xffdddddd;
    private static final int COLOR_THUMB = 0xffffffff;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final int switchWidth;
    private final int switchHeight;
    private final int thumbMargin;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        switchWidth = ScreenUtil.dp2px(context, 50);
        switchHeight = ScreenUtil.dp2px(context, 30);
        thumbMargin = ScreenUtil.dp2px(context, 2);
        // Lets taps reach CompoundButton's click handling, which toggles the checked state.
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Redraws so the colour and the thumb's side follow the new state.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = switchWidth + getPaddingLeft() + getPaddingRight();
        int height = switchHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float right = getWidth() - getPaddingRight();
        // Centres the track vertically inside the padded area.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - switchHeight) / 2f;
        track.set(right - switchWidth, top, right, top + switchHeight);
        // Half the height makes each end a semicircle: at 30 px high, the thumb centre sits 15 px
        // in from the chosen end, with a radius of 15 - thumbMargin.
        float corner = switchHeight / 2f;
        paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, corner, corner, paint);

        float thumbRadius = corner - thumbMargin;
        float cx = isChecked() ? track.right - corner : track.left + corner;
        paint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, track.centerY(), thumbRadius, paint);
    }
}
