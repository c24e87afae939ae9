/*
 * Lists exhibitions by category in pager tabs. onCreate styles the tab strip and calls loadData,
 * which fetches the categories. On success it builds the fragment adapter once, adds drop-down
 * menus to tabs whose category has sub-categories (refreshTabs), and selects the first
 * sub-category of each (initSubDatas). currentSubDatas holds the chosen sub-category per tab.
 * getSubData returns that sub-category, or one copied from the category itself when it has none.
 * Loading, empty and error states are shown through switchViewUtil, and the empty and error views
 * retry the load.
 */
package com.syrovio.unbounded.activity.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.add.AddExhibitionActivity;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.GetExhibitionClass;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.util.ScreenUtil;
import com.syrovio.unbounded.common.ui.util.SwitchViewUtil;
import com.syrovio.unbounded.common.ui.widget.FixedViewPager;
import com.syrovio.unbounded.common.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;

public class RecommendExhibitionActivity extends TitleActivity {
	
	public static Intent createIntent(Context context){
		Intent intent = new Intent(context, RecommendExhibitionActivity.class);
		return intent;
	}
	
	private GetExhibitionClass response;
	private PagerSlidingTabStrip pagerSlidingTabStrip; 
	private FixedViewPager pager;
	private RecommendExhibitionAdapter adapter;
	private SwitchViewUtil switchViewUtil;
	/**
	 * Maps tab index to an index into that category's array. Only categories with a non-empty
	 * array get an entry.
	 */
	private HashMap<Integer, Integer> currentSubDatas = new HashMap<Integer, Integer>();

	private DialogUtil dialogUtil = new DialogUtil();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exhibition_pagesliding_layout);
		setTitleText("展讯列表");
		setRightText("搜索展讯");
		findViewById(R.id.add_exhibition).setOnClickListener(this);
		switchViewUtil = new SwitchViewUtil(this, mContentView);
		
		initPager();
		loadData();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
			// Opening the add-exhibition screen needs login; otherwise the login flow starts
			// instead.
			case R.id.add_exhibition:
				if(!LoginUtils.getInstance().isLogin()){
					LoginUtils.getInstance().login(this);
				}else{
					startActivity(AddExhibitionActivity.createIntent(this));
				}
			break;
		}
	}
	
	@Override
	public void onRightClicked(View v) {
		super.onRightClicked(v);
		startActivity(SearchExhibitionActivity.createIntent(this));
	}
	
	private void initPager(){
		pagerSlidingTabStrip = (PagerSlidingTabStrip) mRootView.findViewById(R.id.tabs);
        pager = (FixedViewPager) mRootView.findViewById(R.id.pager);
        
        pagerSlidingTabStrip.setTextSize(ScreenUtil.dp2px(15));
        pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.common_tab_normal));
        pagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.common_tab_pressed));
        pagerSlidingTabStrip.setIndicatorHeight(ScreenUtil.dp2px(3));
        pagerSlidingTabStrip.setBackgroundColor(0xfff5f5f5);
        pagerSlidingTabStrip.setDividerColor(0x0);
        pagerSlidingTabStrip.setUnderlineColor(0x0);
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
        
	}
	
	private void refreshTabs(){
		final ArrayList<TextView> tabs = pagerSlidingTabStrip.getTabs();
		for(final GetExhibitionClass.Data item : response.data){
			// This index in response.data doubles as the tab index, so getTabs must list one tab
			// per category in the same order.
			final int index = response.data.indexOf(item);
			if(item.array != null && item.array.size() > 0){
				final TextView tab = tabs.get(index);
				tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_arrow_icon, 0);
				tab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final LinearLayout subRoot = (LinearLayout) findViewById(R.id.sub_roots);
						// The menu is rebuilt on every tap. The parent of subRoot acts as an
						// overlay: showing it opens the menu, and tapping it hides the menu.
						subRoot.removeAllViews();
						((View) subRoot.getParent()).setVisibility(View.VISIBLE);
						((View) subRoot.getParent()).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((View) subRoot.getParent()).setVisibility(View.GONE);
							}
						});
						for(final GetExhibitionClass.SubData subData : item.array){
							final int position = item.array.indexOf(subData);
							TextView dropItem = (TextView) View.inflate(RecommendExhibitionActivity.this, R.layout.exhibition_recommend_sub_list_item, null);
							dropItem.setText(subData.title);
							subRoot.addView(dropItem);
							dropItem.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									((View) subRoot.getParent()).setVisibility(View.GONE);
									// Records the choice before the fragment is asked to update,
									// so anything reading getSubData during the update sees the
									// new sub-category. The tab title then shows the chosen
									// sub-category.
									currentSubDatas.put(response.data.indexOf(item), position);
									tab.setText(item.array.get(position).title);
									pager.setCurrentItem(response.data.indexOf(item));
									notifyTabsChange(response.data.indexOf(item));
								}
							});
						}
					}
				});
			}
		}
	}
	
	private void notifyTabsChange(int position){
		// The fragment can be missing when its page is not alive or its weak reference has been
		// cleared; then nothing is updated.
		if(adapter.getFragment(position) != null){
			((RecommendExhibitionListFragment)adapter.getFragment(position)).update();
		}
	}
	
	private View.OnClickListener reloadListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
			loadData();
		}
	};
	
	private void loadData(){
		switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
		String url = GetExhibitionClass.Input.getUrlWithParam();
		API.post(RecommendExhibitionActivity.this, url, GetExhibitionClass.class, new API.SuccessListener<GetExhibitionClass>() {
			@Override
			public void onResponse(GetExhibitionClass response) {
				RecommendExhibitionActivity.this.response = response;
				// An empty category list shows the empty view, whose tap reloads.
				if(response.data.size() == 0){
					switchViewUtil.showCustomView(R.layout.common_layout_listview_empty, reloadListener);
				}else{
					switchViewUtil.showMainView();
					// The adapter is built only on the first successful load. Later reloads keep
					// it and its data, but they still rebuild the tab menus and reset every
					// sub-category choice to 0.
					if(adapter == null){
						adapter = new RecommendExhibitionAdapter(getSupportFragmentManager());
						pager.setAdapter(adapter);
						adapter.update(response);
						pagerSlidingTabStrip.setViewPager(pager);
					}
					refreshTabs();
					// Must run after any success so that each category with sub-categories has an
					// entry; getSubData unboxes currentSubDatas.get and would fail on a missing
					// key.
					initSubDatas();
				}
			}
		}, new API.ErrorListener() {
			@Override
			public void onErrorResponse(APIError error) {
				switchViewUtil.showCustomView(R.layout.common_layout_listview_error, reloadListener);
			}
		});
	}
	
	/**
	 * For a category without sub-categories, returns a new SubData copying its level, post_url and
	 * title; for one whose chosen index is 2, returns array.get(2).
	 */
	public GetExhibitionClass.SubData getSubData(int position){
		GetExhibitionClass.SubData result;
		ArrayList<GetExhibitionClass.SubData> subDatas = response.data.get(position).array;
		if(subDatas == null || subDatas.size() == 0){
			result = new GetExhibitionClass.SubData();
			result.level = response.data.get(position).level;
			result.post_url = response.data.get(position).post_url;
			result.title = response.data.get(position).title;
		}else{
			result = subDatas.get(currentSubDatas.get(position));
		}
		return result;
	}
	
	private void initSubDatas(){
		// Every category with sub-categories starts at index 0, its first entry.
		for(GetExhibitionClass.Data data : response.data){
			if(data.array != null && data.array.size() > 0){
				currentSubDatas.put(response.data.indexOf(data), 0);
			}
		}
	}
}
