/*
 * Hosts the buyer's order list as a four-page ViewPager with a tab row for all, awaiting payment,
 * to receive and completed. The pager is filled by BuyerAdapter, and TabIndicator links it to a
 * page-change listener that recolours the tab labels. A click listener on the four labels moves
 * the pager, so tapping a tab and swiping both end in onPageSelected.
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

/**
 * 我的订单
 *
 */
public class BuyerFragment extends TitleFragment {

	private ViewPager pager;
	private BuyerAdapter adapter;

	public static BuyerFragment newInstance() {
		BuyerFragment fragment = new BuyerFragment();
		return fragment;
	}

	@Override
	protected void initView(ViewGroup mRootView, LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		initViewPager();
	}

	@Override
	protected int getMainLayoutId() {
		return R.layout.order_buyer_fragment;
	}

	private void initViewPager() {
		pager = (ViewPager) mRootView.findViewById(R.id.pager);
		adapter = new BuyerAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		// Setting the limit to the page count keeps every page's fragment alive, so switching tabs
		// does not rebuild them.
		pager.setOffscreenPageLimit(adapter.getCount());
		TabIndicator tabIndicator = (TabIndicator) mRootView.findViewById(R.id.indicator);
		tabIndicator.setup(pager, new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				((TextView) mRootView.findViewById(R.id.all)).setTextColor(getResources()
						.getColor(R.color.common_tab_normal));
				((TextView) mRootView.findViewById(R.id.payment)).setTextColor(getResources()
						.getColor(R.color.common_tab_normal));
				((TextView) mRootView.findViewById(R.id.receive)).setTextColor(getResources()
						.getColor(R.color.common_tab_normal));
				((TextView) mRootView.findViewById(R.id.completed)).setTextColor(getResources()
						.getColor(R.color.common_tab_normal));
				if (position == 0) {
					((TextView) mRootView.findViewById(R.id.all)).setTextColor(getResources()
							.getColor(R.color.common_tab_pressed));
				} else if (position == 1) {
					((TextView) mRootView.findViewById(R.id.payment)).setTextColor(getResources()
							.getColor(R.color.common_tab_pressed));
				} else if (position == 2) {
					((TextView) mRootView.findViewById(R.id.receive)).setTextColor(getResources()
							.getColor(R.color.common_tab_pressed));
				} else if (position == 3) {
					((TextView) mRootView.findViewById(R.id.completed)).setTextColor(getResources()
							.getColor(R.color.common_tab_pressed));
				}
			}
		});
		// One shared listener maps each label to its page index (all 0, payment 1, receive 2,
		// completed 3) and scrolls there with animation.
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.all) {
					pager.setCurrentItem(0, true);
				} else if (v.getId() == R.id.payment) {
					pager.setCurrentItem(1, true);
				} else if (v.getId() == R.id.receive) {
					pager.setCurrentItem(2, true);
				} else if (v.getId() == R.id.completed) {
					pager.setCurrentItem(3, true);
				}
			}
		};
		mRootView.findViewById(R.id.all).setOnClickListener(onClickListener);
		mRootView.findViewById(R.id.payment).setOnClickListener(onClickListener);
		mRootView.findViewById(R.id.receive).setOnClickListener(onClickListener);
		mRootView.findViewById(R.id.completed).setOnClickListener(onClickListener);
	}

}
