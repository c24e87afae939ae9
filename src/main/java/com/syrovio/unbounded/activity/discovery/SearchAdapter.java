package com.syrovio.unbounded.activity.discovery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of the discovery search screen: works (type_id 0) at 0, authors (type_id 1) at 1, and
 * users at 2, matching tab1 to tab3 in SearchActivity.
 */
public class SearchAdapter extends FragmentPagerAdapter {

    /**
     * Search type codes the server expects as type_id. Users (2) are searched by
     * SearchUserFragment itself.
     */
    private static final int TYPE_ID_WORKS = 0;
    private static final int TYPE_ID_AUTHOR = 1;

    public SearchAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0..2 yield null. getCount keeps the pager within that range.
        Fragment fragment = null;
        if (position == 0) {
            fragment = SearchWorksAuthorFragment.newInstance(TYPE_ID_WORKS);
        } else if (position == 1) {
            fragment = SearchWorksAuthorFragment.newInstance(TYPE_ID_AUTHOR);
        } else if (position == 2) {
            fragment = SearchUserFragment.newInstance();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
