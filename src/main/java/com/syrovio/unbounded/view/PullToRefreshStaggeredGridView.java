/*
 * Wraps a StaggeredGridView in the pull-to-refresh base, which asks the two checks here whether a
 * pull from the top or the bottom may begin.
 */
package com.syrovio.unbounded.view;

import android.content.Context;
import android.util.AttributeSet;

import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A staggered grid (two columns) that can be pulled down at its top to refresh.
 */
public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

    public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs is not passed on, so layout attributes style only the wrapper, not the grid.
        return new StaggeredGridView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // -1 asks about scrolling up: a pull from the start is allowed only when the grid cannot
        // scroll further up; 1 does the same at the bottom.
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }
}
