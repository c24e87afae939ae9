/*
 * Hosts a two-page pager for finding new friends with a tab indicator. Selecting a page highlights
 * its tab label and shows the title bar's right button only on the first page. Tapping either tab
 * label moves the pager to that page, so tabs and pages stay in step in both directions.
 */
package com.syrovio.unbounded.activity.trend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.activity.discovery.TabIndicator;

public class FriendActivity extends TitleActivity {
    /**
     * Builds an intent that opens this screen; it takes no extras.
     */
    public static Intent createIntent(Context context) {

        Intent intent = new Intent(context, FriendActivity.class);
        return intent;

    }

    private ViewPager pager;
    private FriendAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trend_add_friend_activity);
        setTitleText("添加新的朋友");


        initViewPager();
    }

    private void initViewPager() {

        pager = (ViewPager) mRootView.findViewById(R.id.pager);

        adapter = new FriendAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Keeps every page alive offscreen, so switching tabs never recreates the page fragments.
        pager.setOffscreenPageLimit(adapter.getCount());

        TabIndicator tabIndicator = (TabIndicator) mRootView.findViewById(R.id.indicator);
        tabIndicator.setup(pager, new ViewPager.SimpleOnPageChangeListener() {
            // Both tab labels are reset to the normal color first, so only the selected one ends
            // up highlighted.
            @Override
            public void onPageSelected(int position) {
                ((TextView) mRootView.findViewById(R.id.tab1)).setTextColor(getResources().getColor(R.color.common_tab_normal));
                ((TextView) mRootView.findViewById(R.id.tab2)).setTextColor(getResources().getColor(R.color.common_tab_normal));

                // The right title button is visible only on page 0 and hidden on page 1.
                if (position == 0) {
                    setRightVisible(View.VISIBLE);
                    ((TextView) mRootView.findViewById(R.id.tab1)).setTextColor(getResources().getColor(R.color.common_tab_pressed));
                } else if (position == 1) {
                    setRightVisible(View.GONE);
                    ((TextView) mRootView.findViewById(R.id.tab2)).setTextColor(getResources().getColor(R.color.common_tab_pressed));
                }

            }
        });
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tab1) {
                    // Tab clicks scroll smoothly to the page, and the page-change listener above
                    // then updates the colors.
                    pager.setCurrentItem(0, true);
                } else if (v.getId() == R.id.tab2) {
                    pager.setCurrentItem(1, true);
                }
            }
        };
        mRootView.findViewById(R.id.tab2).setOnClickListener(onClickListener);
        mRootView.findViewById(R.id.tab1).setOnClickListener(onClickListener);


    }

}
