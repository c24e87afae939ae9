package com.syrovio.unbounded.common.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A two-column staggered grid (a RecyclerView) that refreshes when pulled down at its top and
 * loads more when pulled up at, or scrolled onto, its end.
 */
public class PullToRefreshStaggeredGridLayout extends PullToRefreshBase<RecyclerView> {

    private static final int SPAN_COUNT = 2;

    /**
     * Set when scrolling onto the end started a load-more; no further one starts until the owner
     * clears it after the new page is shown.
     */
    public boolean isScrollOnFooter;

    public PullToRefreshStaggeredGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !isScrollOnFooter && canRefreshFromEnd() && isReadyForPullEnd()) {
                    isScrollOnFooter = true;
                    refreshFromEnd();
                }
            }
        });
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }
}
