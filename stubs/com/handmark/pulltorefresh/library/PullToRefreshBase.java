/*
 * Stand-in for Chris Banes' Android-PullToRefresh library, which is not rebuilt here. A small
 * working replacement with only the members the app calls: pulling down past the top refreshes,
 * pulling up past the end (or, in subclasses, scrolling onto it) loads more, and
 * onRefreshComplete() ends either.
 */
package com.handmark.pulltorefresh.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Holds the refreshable view with a loading layout hidden above it (header) and one below it
 * (footer). A pull moves the view and the matching loading layout; releasing it far enough
 * calls the listener and keeps the loading layout shown until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    /** Which directions may be pulled. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        /** The header was pulled down and released. */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** The footer was pulled up and released, or the end was reached. */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    private static final float FRICTION = 2.0f;
    private static final int LOADING_LAYOUT_HEIGHT_DP = 64;
    private static final int SCROLL_DURATION = 250;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int loadingLayoutHeight;
    private final int touchSlop;

    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    /** PULL_FROM_START or PULL_FROM_END while pulling or refreshing. */
    private Mode currentMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener;
    /** How far the view is moved: positive shows the header, negative the footer. */
    private int offset;
    private ValueAnimator offsetAnimator;
    private boolean dragging;
    private float initialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingLayoutHeight = (int) (LOADING_LAYOUT_HEIGHT_DP * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        headerLayout = new LoadingLayout(context, Mode.PULL_FROM_START);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, loadingLayoutHeight, Gravity.TOP));
        footerLayout = new LoadingLayout(context, Mode.PULL_FROM_END);
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, loadingLayoutHeight, Gravity.BOTTOM));
        setOffset(0);
    }

    /** Creates the view that is pulled; called once from the constructor. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its very top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view shows its very end, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    /**
     * Shows the refreshing state (the header, or the footer when only PULL_FROM_END is allowed)
     * without calling the listener: the caller starts its own load and ends it with
     * onRefreshComplete(). Does nothing when the mode is DISABLED or a refresh is running.
     *
     * @param doScroll whether to move the loading layout into view
     */
    public final void setRefreshing(boolean doScroll) {
        if (state == State.REFRESHING || mode == Mode.DISABLED) {
            return;
        }
        startRefreshing(mode.permitsPullFromStart() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END, doScroll, false);
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /** Ends a refresh or load-more: hides the loading layout and resets its labels. */
    public final void onRefreshComplete() {
        state = State.RESET;
        headerLayout.reset();
        footerLayout.reset();
        animateOffsetTo(0);
    }

    /** The loading layouts the current mode uses, so their labels and icon can be set. */
    public final LoadingLayoutProxy getLoadingLayoutProxy() {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (mode.permitsPullFromStart()) {
            proxy.addLayout(headerLayout);
        }
        if (mode.permitsPullFromEnd()) {
            proxy.addLayout(footerLayout);
        }
        return proxy;
    }

    /** Whether a load from the end may start now: the mode allows it and nothing is refreshing. */
    protected final boolean canRefreshFromEnd() {
        return mode.permitsPullFromEnd() && state != State.REFRESHING;
    }

    /** Shows the footer as refreshing and calls onPullUpToRefresh, as a released pull up does. */
    protected final void refreshFromEnd() {
        startRefreshing(Mode.PULL_FROM_END, true, true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkDragStart(event.getY());
                } else {
                    onPull(event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == State.RELEASE_TO_REFRESH) {
                        startRefreshing(currentMode, true, true);
                    } else {
                        state = State.RESET;
                        animateOffsetTo(0);
                    }
                }
                return true;
        }
        return false;
    }

    private void checkDragStart(float y) {
        float dy = y - initialY;
        if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
            currentMode = Mode.PULL_FROM_START;
        } else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
            currentMode = Mode.PULL_FROM_END;
        } else {
            return;
        }
        dragging = true;
        initialY = y;
        cancelOffsetAnimation();
    }

    private void onPull(float y) {
        int maxPull = loadingLayoutHeight * 2;
        int pull = Math.round((y - initialY) / FRICTION);
        LoadingLayout layout;
        if (currentMode == Mode.PULL_FROM_START) {
            pull = Math.max(0, Math.min(maxPull, pull));
            layout = headerLayout;
        } else {
            pull = Math.min(0, Math.max(-maxPull, pull));
            layout = footerLayout;
        }
        setOffset(pull);
        if (Math.abs(pull) >= loadingLayoutHeight) {
            if (state != State.RELEASE_TO_REFRESH) {
                state = State.RELEASE_TO_REFRESH;
                layout.releaseToRefresh();
            }
        } else if (state != State.PULL_TO_REFRESH) {
            state = State.PULL_TO_REFRESH;
            layout.pullToRefresh();
        }
    }

    private void startRefreshing(Mode from, boolean doScroll, boolean callListener) {
        state = State.REFRESHING;
        currentMode = from;
        if (from == Mode.PULL_FROM_START) {
            headerLayout.refreshing();
            if (doScroll) {
                animateOffsetTo(loadingLayoutHeight);
            }
        } else {
            footerLayout.refreshing();
            if (doScroll) {
                animateOffsetTo(-loadingLayoutHeight);
            }
        }
        if (callListener && onRefreshListener != null) {
            if (from == Mode.PULL_FROM_START) {
                onRefreshListener.onPullDownToRefresh(this);
            } else {
                onRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    private void animateOffsetTo(int target) {
        cancelOffsetAnimation();
        if (offset == target) {
            return;
        }
        offsetAnimator = ValueAnimator.ofInt(offset, target);
        offsetAnimator.setDuration(SCROLL_DURATION);
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        offsetAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                offsetAnimator = null;
            }
        });
        offsetAnimator.start();
    }

    private void cancelOffsetAnimation() {
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
            offsetAnimator = null;
        }
    }

    /** Moves the refreshable view by offset and keeps the header and footer attached to it. */
    private void setOffset(int offset) {
        this.offset = offset;
        refreshableView.setTranslationY(offset);
        headerLayout.setTranslationY(Math.max(offset, 0) - loadingLayoutHeight);
        footerLayout.setTranslationY(Math.min(offset, 0) + loadingLayoutHeight);
    }
}
