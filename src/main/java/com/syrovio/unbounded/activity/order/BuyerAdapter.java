package com.syrovio.unbounded.activity.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syrovio.unbounded.common.net.model.ShowBuyOrderAll;

/**
 * Pages of the buyer's order list, one BuyerListFragment per tab: all (0), awaiting payment (1),
 * awaiting receipt (2) and completed (3), in BuyerFragment's tab order.
 */
public class BuyerAdapter extends FragmentPagerAdapter {

    public BuyerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0..3 yield null. getCount keeps the pager within that range.
        Fragment fragment = null;
        if (position == 0) {
            fragment = BuyerListFragment.newInstance(ShowBuyOrderAll.Input.URL_ALL);
        } else if (position == 1) {
            fragment = BuyerListFragment.newInstance(ShowBuyOrderAll.Input.URL_UNPAID);
        } else if (position == 2) {
            fragment = BuyerListFragment.newInstance(ShowBuyOrderAll.Input.URL_UNPENDIGN);
        } else if (position == 3) {
            fragment = BuyerListFragment.newInstance(ShowBuyOrderAll.Input.URL_OVER);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
