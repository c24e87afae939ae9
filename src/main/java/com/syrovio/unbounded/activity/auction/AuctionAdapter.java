package com.syrovio.unbounded.activity.auction;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of the "my auctions" screen: auction types at 0, joined auctions at 1, cared-for auctions
 * at 2, matching tab1 to tab3 in AuctionActivity.
 */
public class AuctionAdapter extends FragmentPagerAdapter {

    public AuctionAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0..2 yield null. getCount keeps the pager within that range.
        Fragment fragment = null;
        if (position == 0) {
            fragment = AuctionTypesFragment.newInstance();
        } else if (position == 1) {
            fragment = AuctionJoinsFragment.newInstance();
        } else if (position == 2) {
            fragment = AuctionCaresFragment.newInstance();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
