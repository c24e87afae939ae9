package com.syrovio.unbounded.activity.trend;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of the add-friend screen: system suggestions at 0 and phone contacts at 1, matching tab1
 * and tab2 in FriendActivity.
 */
public class FriendAdapter extends FragmentPagerAdapter {

    public FriendAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0..1 yield null. getCount keeps the pager within that range.
        Fragment fragment = null;
        if (position == 0) {
            fragment = FriendSystemFragment.newInstance();
        } else if (position == 1) {
            fragment = FriendContactFragment.newInstance();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
