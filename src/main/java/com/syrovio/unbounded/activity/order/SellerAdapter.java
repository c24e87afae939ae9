package com.syrovio.unbounded.activity.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syrovio.unbounded.common.net.model.ShowAllSellerOrder;

/**
 * Pages of the seller's order list, one SellerListFragment per tab: all (0), awaiting payment
 * (1), awaiting shipment (2), shipped (3) and completed (4), in SellerFragment's tab order.
 */
public class SellerAdapter extends FragmentPagerAdapter {

    public SellerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0..4 yield null. getCount keeps the pager within that range.
        Fragment fragment = null;
        if (position == 0) {
            fragment = SellerListFragment.newInstance(ShowAllSellerOrder.Input.URL_ALL);
        } else if (position == 1) {
            fragment = SellerListFragment.newInstance(ShowAllSellerOrder.Input.URL_UNPAID);
        } else if (position == 2) {
            fragment = SellerListFragment.newInstance(ShowAllSellerOrder.Input.URL_UNSEND);
        } else if (position == 3) {
            fragment = SellerListFragment.newInstance(ShowAllSellerOrder.Input.URL_SEND);
        } else if (position == 4) {
            fragment = SellerListFragment.newInstance(ShowAllSellerOrder.Input.URL_OVER);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 5;
    }
}
