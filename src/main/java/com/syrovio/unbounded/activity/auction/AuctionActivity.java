/*
 * Hosts three pages in a ViewPager, with a row of three tab labels. Tapping a label moves the
 * pager. The page-change listener given to TabIndicator recolors the labels so that only the
 * current one uses the pressed color. It also shows the right title button only on the first page,
 * and that button opens CreateSetsActivity.
 */
package com.syrovio.unbounded.activity.auction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.activity.discovery.TabIndicator;

/**
 * 我的拍卖 主页
 *
 */
public class AuctionActivity extends TitleActivity {
	private ViewPager pager;
	private AuctionAdapter adapter;

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, AuctionActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_auction_activity);
		setTitleText("我的拍卖");
		setRightDrawable(R.drawable.add_sets_selector_icon);
		initViewPager();
	}

	@Override
	public void onRightClicked(View view) {
		super.onRightClicked(view);
		// The page-change listener hides this button on pages 1 and 2, so a tap reaches here from
		// page 0.
		startActivity(CreateSetsActivity.createIntent(this));
	}

	private void initViewPager() {
		pager = (ViewPager) mRootView.findViewById(R.id.pager);
		adapter = new AuctionAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// The offscreen limit equals the page count, so once built every page stays alive and
		// switching tabs does not rebuild them.
		pager.setOffscreenPageLimit(adapter.getCount());

		TabIndicator tabIndicator = (TabIndicator) mRootView.findViewById(R.id.indicator);
		// The listener runs only on page changes, so it never sets the colors for the starting
		// page.
		tabIndicator.setup(pager, new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((TextView) mRootView.findViewById(R.id.tab1)).setTextColor(getResources().getColor(R.color.common_tab_normal));
				((TextView) mRootView.findViewById(R.id.tab2)).setTextColor(getResources().getColor(R.color.common_tab_normal));
				((TextView) mRootView.findViewById(R.id.tab3)).setTextColor(getResources().getColor(R.color.common_tab_normal));
				// All labels were reset to the normal color just above, so only the selected label
				// ends up pressed.
				if (position == 0) {
					setRightVisible(View.VISIBLE);
					((TextView) mRootView.findViewById(R.id.tab1)).setTextColor(getResources().getColor(R.color.common_tab_pressed));
				} else if (position == 1) {
					setRightVisible(View.GONE);
					((TextView) mRootView.findViewById(R.id.tab2)).setTextColor(getResources().getColor(R.color.common_tab_pressed));
				} else if (position == 2) {
					setRightVisible(View.GONE);
					((TextView) mRootView.findViewById(R.id.tab3)).setTextColor(getResources().getColor(R.color.common_tab_pressed));
				}
			}
		});

		// One listener serves all three labels: it maps each view id to its page index and scrolls
		// there with animation.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.tab1) {
					pager.setCurrentItem(0, true);
				} else if (v.getId() == R.id.tab2) {
					pager.setCurrentItem(1, true);
				} else if (v.getId() == R.id.tab3) {
					pager.setCurrentItem(2, true);
				}

			}
		};
		mRootView.findViewById(R.id.tab3).setOnClickListener(onClickListener);
		mRootView.findViewById(R.id.tab1).setOnClickListener(onClickListener);
		mRootView.findViewById(R.id.tab2).setOnClickListener(onClickListener);
	}
}
