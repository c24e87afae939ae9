/*
 * Search screen with three result tabs: works, authors and users. onCreate creates one fragment
 * per tab in mdata and hands them to a pager adapter. A submitted query shows the container and
 * passes the key to every fragment, and each fragment sends its own request. The adapter writes
 * the instances the FragmentManager actually attaches back into mdata, so searches reach the
 * fragments that are on screen.
 */
package com.syrovio.unbounded.disconvery;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.framework.BaseActivity;
import com.syrovio.unbounded.utils.StringUtils;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    @Bind(R.id.container) View container;
    @Bind(R.id.viewPager) ViewPager viewPager;
    @Bind(R.id.search) SearchView mSearchView;
    @Bind(R.id.indicator) TitlePageIndicator indicator;

    /**
     * The order here is the tab order and must match the three titles added in Adapter.
     */
    private List<BaseSearchFragment> mdata = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        ButterKnife.bind(this);

        mdata.add(SearchOpusFragment.getInstance());
        mdata.add(SearchAuthorFragment.getInstance());
        mdata.add(SearchUserFragment.getInstance());

        setupView();
    }

    private void doSearch(@NonNull String searchKey) {
        container.setVisibility(View.VISIBLE);
        for (BaseSearchFragment fragment : mdata) {
            fragment.doSearch(searchKey);
        }
    }

    private void setupView() {
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Queries that StringUtils.isEmpty rejects never reach the fragments.
                if (!StringUtils.isEmpty(query)) {
                    doSearch(query);
                }
                // Returning false leaves SearchView free to run its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // Every tab is searched at once, so every tab's fragment must exist, not only the next one.
        viewPager.setOffscreenPageLimit(mdata.size());
        viewPager.setAdapter(new Adapter(getSupportFragmentManager(), mdata));
        indicator.setViewPager(viewPager);
    }

    /**
     * Only three titles are added, so getPageTitle works only while the list holds at most three
     * fragments.
     */
    private class Adapter extends FragmentPagerAdapter {

        private List<BaseSearchFragment> mdata = new ArrayList<>();
        private List<String> mTitles = new ArrayList<>();

        public Adapter(FragmentManager fm, List<BaseSearchFragment> list) {
            super(fm);
            mdata.addAll(list);
            mTitles.add(getString(R.string.opus));
            mTitles.add(getString(R.string.author));
            mTitles.add(getString(R.string.user));
        }

        @Override
        public Fragment getItem(int arg0) {
            return mdata.get(arg0);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter returns a fragment the FragmentManager already holds, for
            // example after the activity is recreated, instead of calling getItem. The list entry
            // is therefore replaced with that instance in both lists.
            BaseSearchFragment fragment = (BaseSearchFragment) super.instantiateItem(container, position);
            mdata.set(position, fragment);
            SearchActivity.this.mdata.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mdata.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

    }
}
