/*
 * Draws one filled circle per page in a horizontal row, with the current page's circle in its own
 * colour. The setters change the count, current page, colours or radius and request a redraw. They
 * also request a new layout when the row's size changes. onMeasure and onDraw both take the row's
 * width from getDotsWidth.
 */
package com.syrovio.unbounded.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syrovio.unbounded.common.ui.util.ScreenUtil;

/**
 * A row of dots, one per page, centred in the view; the dot of the current page is drawn in the
 * selected colour. Dots are one diameter apart.
 */
public class PageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentPage;
    private int normalColor = 0x80ffffff;
    private int selectedColor = 0xffffffff;
    /**
     * Dot radius in pixels; the constructor sets it from 3 dp.
     */
    private int radius;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        radius = ScreenUtil.dp2px(context, 3);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        // The row's width depends on the count, so the view must be measured again.
        requestLayout();
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        // Only a redraw, since the size does not depend on the current page; an index outside
        // 0..count-1 leaves every dot in the normal colour.
        this.currentPage = currentPage;
        invalidate();
    }

    public void setPaintColor(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        invalidate();
    }

    /**
     * @param radius dot radius in dp
     */
    public void setRadius(int radius) {
        this.radius = ScreenUtil.dp2px(getContext(), radius);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + getDotsWidth();
        int height = getPaddingTop() + getPaddingBottom() + radius * 2;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private int getDotsWidth() {
        // Diameter times (2n - 1), for n dots plus n - 1 gaps of one diameter each: with a 6 px
        // radius and 3 pages this is 12 * 5 = 60 px, and it is 0 with no pages.
        return pageCount <= 0 ? 0 : radius * 2 * (pageCount * 2 - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft() + (contentWidth - getDotsWidth()) / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == currentPage ? selectedColor : normalColor);
            // Centres are 4 * radius apart, one diameter of dot plus one of gap: with left at 20
            // and radius 6 they fall at 26, 50 and 74.
            canvas.drawCircle(left + radius + i * radius * 4, cy, radius, paint);
        }
    }
}
