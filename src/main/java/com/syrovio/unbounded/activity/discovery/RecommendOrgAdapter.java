/*
 * Pager adapter that makes one tab per entry in a GetRecommendOrg type list: the title is the
 * entry's type_name and the page is a RecommendOrgListFragment built from that entry.
 */
package com.syrovio.unbounded.activity.discovery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syrovio.unbounded.common.net.model.GetRecommendOrg;

public class RecommendOrgAdapter extends FragmentStatePagerAdapter {

	/**
	 * Until update runs, the tab count comes from this default instance.
	 */
	private GetRecommendOrg list=new GetRecommendOrg();

	/**
	 * 构造函数
	 *
	 * @param fm
	 */
	public RecommendOrgAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * 补充加载的数据
	 *
	 * @param data
	 */
	public void update(GetRecommendOrg data) {
		// Keeps the given object itself, not a copy, then makes the pager rebuild its tabs.
		this.list = data;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		RecommendOrgListFragment fragment = RecommendOrgListFragment
				.newInstance(list.type_list.get(position));
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return list.type_list.get(position).type_name;
	}

	@Override
	public int getCount() {
		return list.type_list.size();
	}

}
