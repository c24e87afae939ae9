/*
 * Seller order screen: a ViewPager filled by SellerAdapter, with five tab labels kept in step with
 * it in both directions. Tapping a label moves the pager to that label's index, and each page
 * change recolors the labels so only the current one uses the pressed color. The index mapping is
 * all 0, payment 1, send 2, sended 3 and completed 4, and the two listeners below must agree on
 * it.
 */
package com.syrovio.unbounded.activity.order;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleFragment;
import com.syrovio.unbounded.activity.discovery.TabIndicator;

public class SellerFragment extends TitleFragment {
    private ViewPager pager;
    private SellerAdapter adapter;

    public static SellerFragment newInstance() {
        return new SellerFragment();
    }

    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater,
                            ViewGroup container, Bundle savedInstanceState) {
        initViewPager();
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.order_seller_fragment;
    }

    private void initViewPager() {
        pager = (ViewPager) mRootView.findViewById(R.id.pager);
        adapter = new SellerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // The limit equals the page count, so every page stays alive and swiping never destroys
        // and rebuilds a tab's fragment.
        pager.setOffscreenPageLimit(adapter.getCount());

        TabIndicator tabIndicator = (TabIndicator) mRootView.findViewById(R.id.indicator);
        // On each selection all five labels are reset to the normal color before the current one
        // is set to pressed, so a position past 4 leaves every label normal.
        tabIndicator.setup(pager, new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((TextView) mRootView.findViewById(R.id.all)).setTextColor(getResources().getColor(R.color.common_tab_normal));
                ((TextView) mRootView.findViewById(R.id.payment)).setTextColor(getResources().getColor(R.color.common_tab_normal));
                ((TextView) mRootView.findViewById(R.id.send)).setTextColor(getResources().getColor(R.color.common_tab_normal));
                ((TextView) mRootView.findViewById(R.id.sended)).setTextColor(getResources().getColor(R.color.common_tab_normal));
                ((TextView) mRootView.findViewById(R.id.completed)).setTextColor(getResources().getColor(R.color.common_tab_normal));

                if (position == 0) {
                    ((TextView) mRootView.findViewById(R.id.all)).setTextColor(getResources().getColor(R.color.common_tab_pressed));
                } else if (position == 1) {
                    ((TextView) mRootView.findViewById(R.id.payment)).setTextColor(getResources().getColor(R.color.common_tab_pressed));
                } else if (position == 2) {
                    ((TextView) mRootView.findViewById(R.id.send)).setTextColor(getResources().getColor(R.color.common_tab_pressed));
                } else if (position == 3) {
                    ((TextView) mRootView.findViewById(R.id.sended)).setTextColor(getResources().getColor(R.color.common_tab_pressed));
                } else if (position == 4) {
                    ((TextView) mRootView.findViewById(R.id.completed)).setTextColor(getResources().getColor(R.color.common_tab_pressed));
                }
            }
        });

        // One listener serves all five labels, mapping the clicked id to its page index with
        // smooth scrolling; recoloring is left to the page-change listener above.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.all) {
                    pager.setCurrentItem(0, true);
                } else if (v.getId() == R.id.payment) {
                    pager.setCurrentItem(1, true);
                } else if (v.getId() == R.id.send) {
                    pager.setCurrentItem(2, true);
                } else if (v.getId() == R.id.sended) {
                    pager.setCurrentItem(3, true);
                } else if (v.getId() == R.id.completed) {
                    pager.setCurrentItem(4, true);
                }
            }
        };
        // Each label must exist in order_seller_fragment, because findViewById results are used
        // here without a null check.
        mRootView.findViewById(R.id.all).setOnClickListener(onClickListener);
        mRootView.findViewById(R.id.payment).setOnClickListener(onClickListener);
        mRootView.findViewById(R.id.send).setOnClickListener(onClickListener);
        mRootView.findViewById(R.id.sended).setOnClickListener(onClickListener);
        mRootView.findViewById(R.id.completed).setOnClickListener(onClickListener);
    }
}
