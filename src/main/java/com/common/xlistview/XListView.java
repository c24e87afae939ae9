/*
 * On ACTION_DOWN, onTouchEvent records the starting Y only if the list is at its top or its end at
 * that moment. On ACTION_UP it compares how far the finger moved with pullDistance to decide
 * whether to refresh or load more. The refreshing and loadingMore flags block repeated callbacks
 * until stopRefresh or stopLoadMore clears them and hides the header or footer again.
 */
package com.common.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that refreshes when pulled down at its top and, once load-more is enabled, loads the
 * next page when pulled up at its end. The listener is told; stopRefresh and stopLoadMore end the
 * states.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private final TextView header;
    private final TextView footer;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * -1 marks a touch that did not begin with the first position visible; only values of 0 or
     * more count as a start at the top.
     */
    private float downY = -1;
    private float downYAtEnd = -1;
    /**
     * Six touch slops, e.g. with a scaled slop of 8 px the finger must travel more than 48 px.
     */
    private final int pullDistance;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 6;
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 20, 0, 20);
        header.setText("正在刷新…");
        header.setVisibility(GONE);
        // The header is added as not selectable and with no data, so it takes no clicks, but it
        // still counts in getCount and in positions, as does the footer.
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 20, 0, 20);
        footer.setText("正在加载…");
        footer.setVisibility(GONE);
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /**
     * Until this is called, every further pull at the top is ignored.
     */
    public void stopRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footer.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                downYAtEnd = getLastVisiblePosition() == getCount() - 1 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // A refresh needs the touch to start and end with the first position visible and
                // the finger to move down by more than pullDistance.
                if (downY >= 0 && ev.getY() - downY > pullDistance && !refreshing && listener != null
                        && getFirstVisiblePosition() == 0) {
                    refreshing = true;
                    header.setVisibility(VISIBLE);
                    listener.onRefresh();
                }
                // Header and footer always count, so a list with rows has more than two items.
                if (downYAtEnd >= 0 && downYAtEnd - ev.getY() > pullDistance && pullLoadEnable && !loadingMore
                        && !refreshing && listener != null && getCount() > 2
                        && getLastVisiblePosition() == getCount() - 1) {
                    // Reached only after an upward pull longer than pullDistance that began and
                    // ended at the last position, with load-more enabled and neither state active.
                    loadingMore = true;
                    footer.setVisibility(VISIBLE);
                    listener.onLoadMore();
                }
                // Both starts are cleared after every up, so the next gesture must begin at an
                // edge again.
                downY = -1;
                downYAtEnd = -1;
                break;
            default:
                break;
        }
        // The event always goes on to the ListView, so the pull also scrolls the list as usual.
        return super.onTouchEvent(ev);
    }
}
