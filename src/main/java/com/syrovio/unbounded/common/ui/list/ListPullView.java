package com.syrovio.unbounded.common.ui.list;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list that reloads when pulled down at its top and asks for the next page when scrolled to its
 * end. Its owner answers each load with refresh(isEmpty, isError, hasMore), which also shows an
 * empty or error note in place of an empty list (tapping the error note reloads).
 */
public class ListPullView extends LinearLayout {

    public interface OnUpdateListener {
        /** @param isMore true for the next page, false to reload from the first */
        void onUpdate(boolean isMore);
    }

    private final TextView header;
    private final ListView listView;
    private final ProgressBar loading;
    private final TextView note;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnUpdateListener listener;
    private boolean canPullDown = true;
    private boolean hasMore;
    private boolean updating;
    private float downY = -1;
    private final int pullDistance;

    private final Runnable showLoading = new Runnable() {
        @Override
        public void run() {
            loading.setVisibility(VISIBLE);
        }
    };

    public ListPullView(Context context) {
        this(context, null);
    }

    public ListPullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 6;

        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 20, 0, 20);
        header.setText("正在刷新…");
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        FrameLayout frame = new FrameLayout(context);
        listView = new ListView(context);
        frame.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        frame.addView(loading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        note = new TextView(context);
        note.setGravity(Gravity.CENTER);
        note.setVisibility(GONE);
        note.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                note.setVisibility(GONE);
                prepareLoad(0);
                update(false);
            }
        });
        frame.addView(note, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (hasMore && !updating && totalItemCount > 0 && visibleItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    update(true);
                }
            }
        });
    }

    public ListView getListView() {
        return listView;
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        this.listener = listener;
    }

    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    /** Shows the loading sign after delayMillis unless refresh() comes first. */
    public void prepareLoad(int delayMillis) {
        handler.removeCallbacks(showLoading);
        if (delayMillis == Integer.MAX_VALUE) {
            return;
        }
        handler.postDelayed(showLoading, delayMillis);
    }

    /** Shows the refreshing sign at the top, as a pull would; the owner loads by itself. */
    public void dragDown() {
        updating = true;
        header.setVisibility(VISIBLE);
    }

    /**
     * Ends a load.
     *
     * @param isEmpty true when the list has no rows
     * @param isError true when the load failed; with isEmpty, the error note shows
     * @param hasMore true when a further page can be loaded at the list's end
     */
    public void refresh(boolean isEmpty, boolean isError, boolean hasMore) {
        handler.removeCallbacks(showLoading);
        loading.setVisibility(GONE);
        header.setVisibility(GONE);
        updating = false;
        this.hasMore = hasMore && !isError;
        if (isEmpty) {
            note.setText(isError ? "加载失败，点击重试" : "暂无内容");
            note.setClickable(isError);
            note.setVisibility(VISIBLE);
        } else {
            note.setVisibility(GONE);
        }
    }

    private void update(boolean isMore) {
        if (listener != null) {
            updating = true;
            if (!isMore) {
                header.setVisibility(VISIBLE);
            }
            listener.onUpdate(isMore);
        }
    }

    private boolean atTop() {
        return listView.getChildCount() == 0
                || (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = canPullDown && !updating && atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                return downY >= 0 && ev.getY() - downY > pullDistance;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (downY >= 0 && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            boolean pulled = ev.getY() - downY > pullDistance;
            downY = -1;
            if (pulled && action == MotionEvent.ACTION_UP) {
                update(false);
            }
            return true;
        }
        return downY >= 0 || super.onTouchEvent(ev);
    }
}
