/*
 * Turns a category list response into one RecommendWorksListFragment page per category, titled
 * with the category's type_name. update swaps in a new response and notifies the pager. getCount,
 * getPageTitle and getItem all index the same data list by position.
 */
package com.syrovio.unbounded.activity.discovery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syrovio.unbounded.common.net.model.GetInterfaceIdList;

/**
 * Recommend Works Adapter
 */
public class RecommendWorksAdapter extends FragmentStatePagerAdapter {

    private GetInterfaceIdList getInterfaceIdList = new GetInterfaceIdList();

    public RecommendWorksAdapter(FragmentManager childFragmentManager) {
        super(childFragmentManager);
    }

    public void update(GetInterfaceIdList response) {
        getInterfaceIdList = response;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter may destroy page fragments and call this again later. Each new
        // fragment gets its category through newInstance arguments.
        RecommendWorksListFragment fragment = RecommendWorksListFragment.newInstance(getInterfaceIdList.data.get(position));
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getInterfaceIdList.data.get(position).type_name;
    }

    @Override
    public int getCount() {
        return getInterfaceIdList.data.size();
    }
}
