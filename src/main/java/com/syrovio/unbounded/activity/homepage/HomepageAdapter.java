package com.syrovio.unbounded.activity.homepage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Four pages of one user's homepage, matching tab1 to tab4: recommended works, sets, auctions and
 * dynamics. Every page is created for the same user_id.
 */
public class HomepageAdapter extends FragmentPagerAdapter {

    private String user_id;

    public HomepageAdapter(FragmentManager fm, String user_id) {
        super(fm);
        this.user_id = user_id;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return HomepageRecommendFragment.newInstance(user_id);
            case 1:
                return HomepageSetsFragment.newInstance(user_id);
            case 2:
                return HomepageAuctionFragment.newInstance(user_id);
            default:
                return HomepageDynamicFragment.newInstance(user_id);
        }
    }

    @Override
    public int getCount() {
        return 4;
    }
}
