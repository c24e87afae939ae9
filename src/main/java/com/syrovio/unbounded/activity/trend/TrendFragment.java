/*
 * Hosts the three trend pages in a ViewPager backed by TrendAdapter, together with a TabIndicator
 * and three clickable tab labels. Selecting a page, by swiping or by tapping a label, recolors the
 * labels so only the selected one uses the pressed color. It also asks the now-visible page to
 * reload its header through the adapter's weak lookup. A result for the login request code that is
 * not RESULT_OK switches the host IndexActivity to tab 1.
 */
package com.syrovio.unbounded.activity.trend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleFragment;
import com.syrovio.unbounded.activity.index.IndexActivity;
import com.syrovio.unbounded.activity.discovery.TabIndicator;

public class TrendFragment extends TitleFragment {
	private ViewPager pager;
	private TrendAdapter adapter;
	/**
	 * Compared against incoming request codes in onActivityResult.
	 */
	private int REQUEST_CODE_LOGIN = 1000;

	@Override
	protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initViewPager();
	}

	private void initViewPager() {
		pager = (ViewPager) mRootView.findViewById(R.id.pager);
		adapter = new TrendAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		// A limit equal to the page count (3) means no page is ever more than two away from the
		// current one, so none is destroyed by swiping and its adapter entry stays available.
		pager.setOffscreenPageLimit(adapter.getCount());

		TabIndicator tabIndicator = (TabIndicator) mRootView.findViewById(R.id.indicator);
		tabIndicator.setup(pager, new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Exactly one label gets the pressed color; the branch for each position sets all
				// three labels so that no stale highlight is left.
				if (position == 0) {
					((TextView) mRootView.findViewById(R.id.all)).setTextColor(getResources().getColor(R.color.common_tab_pressed));
					((TextView) mRootView.findViewById(R.id.works)).setTextColor(getResources().getColor(R.color.common_tab_normal));
					((TextView) mRootView.findViewById(R.id.dynamic)).setTextColor(getResources().getColor(R.color.common_tab_normal));
				}else if (position == 1) {
					((TextView) mRootView.findViewById(R.id.all)).setTextColor(getResources().getColor(R.color.common_tab_normal));
					((TextView) mRootView.findViewById(R.id.works)).setTextColor(getResources().getColor(R.color.common_tab_pressed));
					((TextView) mRootView.findViewById(R.id.dynamic)).setTextColor(getResources().getColor(R.color.common_tab_normal));
				}else if (position == 2) {
					((TextView) mRootView.findViewById(R.id.all)).setTextColor(getResources().getColor(R.color.common_tab_normal));
					((TextView) mRootView.findViewById(R.id.works)).setTextColor(getResources().getColor(R.color.common_tab_normal));
					((TextView) mRootView.findViewById(R.id.dynamic)).setTextColor(getResources().getColor(R.color.common_tab_pressed));
				}
				// Null when the page was not instantiated or its fragment was collected;
				// instanceof is false for null, so no header reload happens then.
				Fragment f = adapter.getFragment(position);
				if (f instanceof AllFragment) {
					((AllFragment) f).loadHeader();
				} else if (f instanceof WorksFragment) {
					((WorksFragment) f).loadHeader();
				}else if (f instanceof DynamicFragment) {
					((DynamicFragment) f).loadHeader();
				}
			}
		});

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Label ids map to pages 0, 1, 2 in the same order as TrendAdapter.getItem. The
				// animated switch changes the selected page, which runs onPageSelected above.
				if (v.getId() == R.id.all) {
					pager.setCurrentItem(0, true);
				} else if (v.getId() == R.id.works){
					pager.setCurrentItem(1, true);
				}else if (v.getId() == R.id.dynamic){
					pager.setCurrentItem(2, true);
				}
			}
		};
		mRootView.findViewById(R.id.all).setOnClickListener(listener);
		mRootView.findViewById(R.id.works).setOnClickListener(listener);
		mRootView.findViewById(R.id.dynamic).setOnClickListener(listener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK for the login request, a cancel included, moves the host
		// to tab 1. The cast requires the host activity to be an IndexActivity.
		if (requestCode == REQUEST_CODE_LOGIN && resultCode != Activity.RESULT_OK) {
			((IndexActivity) getActivity()).setCurrentTab(1);
		}
	}

	@Override
	protected int getMainLayoutId() {
		return R.layout.trend_fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
