package com.syrovio.unbounded.common.ui.widget.area;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.syrovio.unbounded.common.ui.widget.area.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: shows a few items of its adapter with the current one in the middle
 * between two lines. Dragging or flinging turns it, and it always comes to rest on an item.
 * Changing listeners hear each change of the current item, scrolling listeners when a turn starts
 * and when it comes to rest.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int SCROLL_DURATION = 400;
    private static final int LINE_COLOR = 0xFFCCCCCC;

    private WheelViewAdapter viewAdapter;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private int currentItem;
    private int itemHeight;
    /** In pixels: item i sits in the middle when this is i * itemHeight. */
    private int scrollPosition;
    /** Between notifying the scrolling listeners of a start and of the end. */
    private boolean scrolling;
    /** Whether the scroller is moving to an item's rest position rather than flinging. */
    private boolean justifying;

    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    private final Paint linePaint = new Paint();
    /** Parent given to the adapter for inflating; the item views are drawn, never attached. */
    private final LinearLayout itemsParent;
    private final List<View> itemViews = new ArrayList<View>();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        itemsParent = new LinearLayout(context);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                setScrollPosition(scrollPosition + (int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                justifying = false;
                scroller.fling(0, scrollPosition, 0, (int) -velocityY, 0, 0, 0, getMaxScrollPosition());
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    /** How many items the wheel is tall. */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    /** Shows adapter's items; the current item stays, moved into the new range if needed. */
    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        itemViews.clear();
        int count = adapter.getItemsCount();
        if (count > 0) {
            View first = adapter.getItem(0, null, itemsParent);
            first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = first.getMeasuredHeight();
            itemViews.add(first);
        }
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        scrollPosition = currentItem * itemHeight;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes index (kept within the items) the current item. Animated, it turns the wheel there and
     * tells the scrolling listeners as a drag would; otherwise it jumps.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (!hasItems()) {
            return;
        }
        int target = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1)) * itemHeight;
        if (animated) {
            if (target == scrollPosition) {
                return;
            }
            startScrolling();
            justifyTo(target);
        } else {
            scroller.forceFinished(true);
            setScrollPosition(target);
            finishScrolling();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getPaddingLeft() + getPaddingRight() + (itemViews.isEmpty() ? 0 : itemViews.get(0).getMeasuredWidth());
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = getPaddingTop() + getPaddingBottom() + visibleItems * itemHeight;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasItems()) {
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        int centerTop = top + (bottom - top - itemHeight) / 2;

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        int first = Math.max(0, (scrollPosition - centerTop) / itemHeight - 1);
        int last = Math.min(viewAdapter.getItemsCount() - 1, (scrollPosition + bottom - centerTop) / itemHeight + 1);
        for (int i = first; i <= last; i++) {
            int slot = i - first;
            View cached = slot < itemViews.size() ? itemViews.get(slot) : null;
            View view = viewAdapter.getItem(i, cached, itemsParent);
            if (slot < itemViews.size()) {
                itemViews.set(slot, view);
            } else {
                itemViews.add(view);
            }
            view.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, right - left, itemHeight);
            canvas.save();
            canvas.translate(left, centerTop + i * itemHeight - scrollPosition);
            view.draw(canvas);
            canvas.restore();
        }
        canvas.restore();

        canvas.drawLine(left, centerTop, right, centerTop, linePaint);
        canvas.drawLine(left, centerTop + itemHeight, right, centerTop + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !hasItems()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP && !handled) || action == MotionEvent.ACTION_CANCEL) {
            justifyTo(currentItem * itemHeight);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setScrollPosition(scroller.getCurrY());
            if (!scroller.isFinished()) {
                postInvalidateOnAnimation();
            } else if (justifying) {
                justifying = false;
                finishScrolling();
            } else {
                // A fling ended between two items: come to rest on the nearer one.
                justifyTo(currentItem * itemHeight);
            }
        }
    }

    private boolean hasItems() {
        return viewAdapter != null && viewAdapter.getItemsCount() > 0 && itemHeight > 0;
    }

    private int getMaxScrollPosition() {
        return (viewAdapter.getItemsCount() - 1) * itemHeight;
    }

    /** Turns the wheel to target; the scrolling listeners hear the end when it arrives. */
    private void justifyTo(int target) {
        if (target == scrollPosition) {
            finishScrolling();
            return;
        }
        justifying = true;
        scroller.startScroll(0, scrollPosition, 0, target - scrollPosition, SCROLL_DURATION);
        postInvalidateOnAnimation();
    }

    /** Moves the wheel, kept within its items, and updates the current item to the nearest. */
    private void setScrollPosition(int position) {
        scrollPosition = Math.max(0, Math.min(position, getMaxScrollPosition()));
        int item = (scrollPosition + itemHeight / 2) / itemHeight;
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, item);
            }
        }
        invalidate();
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }
}
