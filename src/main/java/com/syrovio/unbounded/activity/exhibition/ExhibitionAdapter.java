package com.syrovio.unbounded.activity.exhibition;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of the "my exhibitions" screen: published exhibitions at 0 and collected ones at 1,
 * matching tab1 and tab2 in ExhibitionActivity.
 */
public class ExhibitionAdapter extends FragmentPagerAdapter {

    public ExhibitionAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0..1 yield null. getCount keeps the pager within that range.
        Fragment fragment = null;
        if (position == 0) {
            fragment = PublishListFragment.newInstance();
        } else if (position == 1) {
            fragment = CollectListFragment.newInstance();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
