/*
 * setViewPager builds one oval dot per page of the pager's adapter, replacing any earlier dots,
 * marks the current page and registers a listener that recolours the dots on each page change.
 */
package com.syrovio.unbounded.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots under a pager, one per page; the dot of the page shown is selected (dark).
 */
public class CircleIndicator extends LinearLayout {

    private static final int DOT_DP = 6;

    public CircleIndicator(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        removeAllViews();
        // Dots are 6dp wide and high, with half a dot of margin on each side, so their centres are
        // 12dp apart.
        int size = (int) (DOT_DP * getResources().getDisplayMetrics().density);
        // The count is read once, so pages added to the adapter later get no dot.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            View dot = new View(getContext());
            // Each dot gets its own drawable because select sets the colour of each dot
            // separately.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(0x80ffffff);
            dot.setBackgroundDrawable(shape);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        select(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            // A position with no dot leaves every dot unselected and pale.
            dot.setSelected(i == position);
            ((GradientDrawable) dot.getBackground()).setColor(i == position ? 0xff333333 : 0x80ffffff);
        }
    }
}
