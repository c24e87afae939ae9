/*
 * Keeps a row of tab views in step with a ViewPager. setViewPager builds one TextView per adapter
 * page and registers pageListener on the pager. From then on, the pager's scroll events update
 * currentPosition and currentPositionOffset, scroll the strip through scrollToChild and trigger
 * onDraw, which paints the underline, the sliding indicator and the dividers. Each event is then
 * passed to the listener given to setOnPageChangeListener. Tab taps go the other way, calling
 * setCurrentItem on the pager, which in turn produces those scroll events.
 */
package com.syrovio.unbounded.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A scrollable row of tabs for a ViewPager, one TextView per page titled by the adapter's page
 * title. A line under the tabs follows the pager as it scrolls, and tapping a tab shows its page.
 * Tabs share the strip's width when they fit and scroll sideways when they do not.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final ArrayList<TextView> tabs = new ArrayList<TextView>();
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * Page the pager is scrolled from, and the fraction (0 up to just under 1) toward the next
     * page; onDraw reads both to place the indicator.
     */
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * Last value passed to scrollTo, so scrollToChild skips calls that would not move the strip.
     */
    private int lastScrollX;

    private int indicatorColor = 0xff666666;
    private int underlineColor = 0x1a000000;
    private int dividerColor = 0x1a000000;
    private int textColor = 0xff666666;
    private int textSize;
    private int indicatorHeight;
    private final int underlineHeight;
    private final int dividerPadding;
    private final int tabPadding;
    private final int tabMinHeight;
    private final int scrollOffset;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // Guards against a page index with no tab, which would make tabs.get throw.
            if (position < tabs.size()) {
                // Scrolls by the same fraction of the current tab's width: halfway to the next
                // page with a 200 px tab shifts the strip 100 px past that tab's start.
                scrollToChild(position, (int) (positionOffset * tabs.get(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When the pager settles, snaps the strip to the selected tab with no fractional
                // offset; pager is non-null here because this listener is only registered in
                // setViewPager.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab container to at least the strip's width, so the weight-1
        // tabs share the spare room when they fit.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the underline, indicator and dividers
        // would not be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
        indicatorHeight = dp(2);
        underlineHeight = dp(1);
        dividerPadding = dp(12);
        tabPadding = dp(12);
        tabMinHeight = dp(44);
        // How far left of a tab's start scrollToChild stops, keeping part of the previous tab
        // visible.
        scrollOffset = dp(52);
        dividerPaint.setStrokeWidth(dp(1));
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Builds one tab per page of the pager's adapter, so the adapter must be set and filled
     * first. Tapping a tab moves the pager to that page.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        tabsContainer.removeAllViews();
        tabs.clear();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        // Deferred until after layout, because before it every tab's getLeft is 0 and the scroll
        // would land in the wrong place.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
        invalidate();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setMinHeight(tabMinHeight);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tab.setTextColor(textColor);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        tabs.add(tab);
        // WRAP_CONTENT with weight 1 lets each tab take its text width and then an equal share of
        // any leftover width.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f));
    }

    /**
     * The tab views in page order; empty until setViewPager.
     */
    public ArrayList<TextView> getTabs() {
        return tabs;
    }

    /**
     * Receives the pager's page events after the strip has handled them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * @param textSize tab text size in pixels
     */
    public void setTextSize(int textSize) {
        // Applies to the tabs already built as well as to tabs built later by setViewPager.
        this.textSize = textSize;
        for (TextView tab : tabs) {
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        for (TextView tab : tabs) {
            tab.setTextColor(textColor);
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    /**
     * @param indicatorHeight height of the line under the current tab, in pixels
     */
    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    /**
     * Colour of the thin vertical lines between tabs.
     */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    /**
     * Colour of the thin line along the whole bottom of the strip.
     */
    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    private void scrollToChild(int position, int offset) {
        if (position >= tabs.size()) {
            return;
        }
        // Example: tab 3 starting at 400 px with offset 0 and a scrollOffset of 156 px gives 244;
        // only page 0 at offset 0 keeps its own left edge, so the first tab sits flush.
        int newScrollX = tabs.get(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before tabs exist, or if the pager reported a page beyond them.
        if (tabs.isEmpty() || currentPosition >= tabs.size()) {
            return;
        }
        int height = getHeight();

        rectPaint.setColor(underlineColor);
        // Coordinates are in the scrolled content, so tab edges from getLeft and getRight are used
        // as they are, and the underline spans the whole tab row.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // The indicator moves from the current tab toward the next one as the pager scrolls.
        View currentTab = tabs.get(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabs.size() - 1) {
            View nextTab = tabs.get(currentPosition + 1);
            // Linear blend of the two tabs' edges: at offset 0.25, with the current tab at 0..100
            // and the next at 100..260, the line runs from 25 to 140.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        dividerPaint.setColor(dividerColor);
        // One divider at the right edge of each tab but the last, inset by dividerPadding from top
        // and bottom.
        for (int i = 0; i < tabs.size() - 1; i++) {
            View tab = tabs.get(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }
}
