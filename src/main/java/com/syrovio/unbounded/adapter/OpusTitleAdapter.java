/*
 * Fragment pager adapter that pairs a list of fragments with a list of results that supply the tab
 * titles. Both lists are copied at construction, so later changes by the caller do not affect the
 * pager.
 */
package com.syrovio.unbounded.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syrovio.unbounded.bean.http_request.OpusInterfaceRequest;

import java.util.ArrayList;
import java.util.List;

public class OpusTitleAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private List<OpusInterfaceRequest.Result> mlistData;

    public OpusTitleAdapter(FragmentManager fm, List<OpusInterfaceRequest.Result> listData, List<Fragment> fragments) {
        super(fm);
        // A null argument becomes an empty list, so a missing list yields zero pages rather than a
        // null dereference.
        mlistData = listData == null ? new ArrayList<OpusInterfaceRequest.Result>() : new ArrayList<>(listData);
        mFragments = fragments == null ? new ArrayList<Fragment>() : new ArrayList<>(fragments);
    }

    @Override
    public Fragment getItem(int arg0) {
        return mFragments.get(arg0);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragments alone, so listData needs at least that many
        // entries for titles.
        return mFragments.size();
    }

    //用来显示页卡的标题
    @Override
    public CharSequence getPageTitle(int position) {

        // Indexes the title list by page position. With 3 fragments but 2 results, the title for
        // position 2 throws IndexOutOfBoundsException.
        return mlistData.get(position).type_name;
    }
}
