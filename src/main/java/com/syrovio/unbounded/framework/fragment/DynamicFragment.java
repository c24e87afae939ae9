/*
 * Hosts three dynamic-feed pages (all, works, personal) in a pager driven by a radio-button tab
 * bar. onCreateView rebuilds the page list and gives the pager an adapter over it. It then maps
 * each tab id to a page index, so choosing a tab moves the pager.
 */
package com.syrovio.unbounded.framework.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.framework.BaseFragment;
import com.syrovio.unbounded.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态
 */
//动态页面
public class DynamicFragment extends BaseFragment {
    private static final String TAG = "DynamicFragment";

    private List<Fragment> mDataFragments = new ArrayList<Fragment>();

    String mLastRefreshTime;
    private View mView;

    private MyViewPager mViewPager;
    private RadioGroup radio_navigation_dynamic;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_dynamic, viewGroup, false);
        radio_navigation_dynamic = (RadioGroup)mView.findViewById(R.id.radio_navigation_dynamic);
        mViewPager = (MyViewPager)mView.findViewById(R.id.view_pager);
        // The list is a field, so without this clear a rebuilt view would append three more pages
        // each time onCreateView runs.
        mDataFragments.clear();
        mDataFragments.add(new DynamicAllFragment());
        mDataFragments.add(new OpusDynamicFragment());
        mDataFragments.add(new PersonalDynamicFragment());
        // Pages are served from the same list. getChildFragmentManager nests them under this
        // fragment.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return mDataFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mDataFragments.get(position);
            }
        });

        radio_navigation_dynamic.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // tab1, tab2 and tab3 select pages 0, 1 and 2, matching the order in which the
                // fragments were added.
                switch (checkedId) {
                    case (R.id.radio_tab1):
                        mViewPager.setCurrentItem(0);
                        break;
                    case (R.id.radio_tab2):
                        mViewPager.setCurrentItem(1);
                        break;
                    case (R.id.radio_tab3):
                        mViewPager.setCurrentItem(2);
                        break;
                }
            }
        });
        // check() fires the listener only when the selection changes. The explicit
        // setCurrentItem(0) below still lands on the first page if tab1 was already checked.
        radio_navigation_dynamic.check(R.id.radio_tab1);
        mViewPager.setCurrentItem(0);

        return mView;
    }

}
