package com.syrovio.unbounded.activity.message;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of the message tab: private chats at 0 and notifications at 1, matching the privacy and
 * notify labels in MessageFragment.
 */
public class MessageAdapter extends FragmentPagerAdapter {

    public MessageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0..1 yield null. getCount keeps the pager within that range.
        Fragment fragment = null;
        if (position == 0) {
            fragment = PrivacyFragment.newInstance();
        } else if (position == 1) {
            fragment = NotifyFragment.newInstance();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
