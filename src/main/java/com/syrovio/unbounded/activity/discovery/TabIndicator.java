/*
 * Draws a strip of equal-width bars under a ViewPager, one per page, and slides it as the pager
 * scrolls. setup() rebuilds the bars: the first is filled with indicatorColor and the rest are
 * transparent. It then installs its own page-change listener on the pager, which scrolls this
 * layout's content so the coloured bar follows the page. Every page event is also passed on to the
 * optional listener given to setup().
 */
package com.syrovio.unbounded.activity.discovery;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.syrovio.unbounded.R;

public class TabIndicator extends LinearLayout {

    /**
     * Read once when the view is built; a later setIndicatorColor() only shows after the next
     * setup() call, because that is where bars are painted.
     */
    private int indicatorColor = getResources().getColor(R.color.common_tab_pressed);

    public TabIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
    }

    public void reset() {
        removeAllViews();
    }

    public void setup(ViewPager viewpager,
                      ViewPager.SimpleOnPageChangeListener pageListener) {
        removeAllViews();
        // For ExhibitionAdapter and OrgAdapter the bar count is their getItemsCount() rather than
        // the pager's page count, so a pager with more pages than items still gets one bar per
        // item.
        int count = viewpager.getAdapter().getCount();
        if (viewpager.getAdapter() instanceof ExhibitionAdapter) {
            count = ((ExhibitionAdapter) viewpager.getAdapter()).getItemsCount();
        } else if (viewpager.getAdapter() instanceof OrgAdapter) {
            count = ((OrgAdapter) viewpager.getAdapter()).getItemsCount();
        }
        for (int i = 0; i < count; i++) {
            View view = new View(getContext());
            // Zero width with weight 1 splits the strip's width evenly among the bars.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1;
            view.setLayoutParams(params);
            if (i == 0) {
                view.setBackgroundColor(indicatorColor);
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
            addView(view);
        }
        // This replaces any listener already set on the pager, which is why the caller's listener
        // is taken as a parameter and forwarded.
        viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // With no bars, the modulo and division below would divide by zero.
                if (TabIndicator.this.getChildCount() == 0) {
                    return;
                }
                // Folds page indexes beyond the bar count back into range, e.g. page 4 with 3 bars
                // becomes 1; this folded index is what gets forwarded.
                position = position % TabIndicator.this.getChildCount();
                int windowWidth = TabIndicator.this.getWidth()
                        / TabIndicator.this.getChildCount();
                // A negative scroll moves content right. Example: width 300 and 3 bars give
                // windowWidth 100; position 1 at offset 0.5 gives -50 - 100 = -150. The coloured
                // first bar then sits at 150..250.
                int scrollFrom = (int) (-windowWidth * positionOffset) - position
                        * windowWidth;
                // Width is 0 before layout; skipping the modulo then avoids a division by zero.
                if (TabIndicator.this.getWidth() > 0) {
                    scrollFrom = scrollFrom % TabIndicator.this.getWidth();
                }
                TabIndicator.this.scrollTo(scrollFrom, 0);
                if (pageListener != null) {
                    pageListener.onPageScrolled(position, positionOffset,
                            positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageListener != null) {
                    pageListener.onPageScrollStateChanged(state);
                }
            }
        });
    }
}
