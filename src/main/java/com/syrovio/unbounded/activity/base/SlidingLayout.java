package com.syrovio.unbounded.activity.base;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The swipe-back pane under every TitleActivity: the screen's content slides right over a
 * transparent left pane. Sliding can be switched off for screens that must not be swiped away.
 */
public class SlidingLayout extends SlidingPaneLayout {

    private boolean slideDisabled;

    public SlidingLayout(Context context) {
        super(context);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * While disabled the pane ignores swipes and touches reach the content unchanged.
     */
    public void disableSlide(boolean disable) {
        slideDisabled = disable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (slideDisabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (slideDisabled) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
