package com.syrovio.unbounded.activity.works;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Two pages of WorksActivity: recommended works at 0 (tab "recommend") and the user's sets at 1
 * (tab "sets").
 */
public class WorksAdapter extends FragmentPagerAdapter {

    public WorksAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return WorksRecommendFragment.newInstance();
        }
        return WorksSetsFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
