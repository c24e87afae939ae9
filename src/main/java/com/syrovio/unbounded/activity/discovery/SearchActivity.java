/*
 * Hosts the discovery search screen: a text field, a search button and a pager of result fragments
 * that three tabs switch between. A search starts from the button or from the keyboard's search or
 * enter action. It reads the field, stores the text as currentKeyword and tells each fragment in
 * the fragment manager to reload. Those fragments read the keyword back through getCurrentKeyword.
 * Selecting a page recolors the tabs and, while no keyword is stored yet, first tries a search
 * from the field.
 */
package com.syrovio.unbounded.activity.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.activity.discovery.TabIndicator;
import com.syrovio.unbounded.common.utils.WindowUtils;

/**
 * 发现搜索
 */

public class SearchActivity extends TitleActivity {

    private SearchAdapter adapter;
    public TextView search;
    private ViewPager pager;
    /**
     * Empty until the first non-empty search and set only by doSearch, so it stays the last
     * submitted text even after the field is edited again.
     */
    private String currentKeyword = "";//当前搜索关键字

    public static Intent createIntent(Context context) {
        return new Intent(context, SearchActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        search = (TextView) mRootView.findViewById(R.id.search);
        search.setOnClickListener(this);
        ((EditText) findViewById(R.id.search_view)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for plain IME actions, so the null check guards the hardware-enter
                // test; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    doSearch();
                    return true;
                }

                return false;
            }
        });

        initViewPager();
    }

    private void initViewPager() {
        pager = (ViewPager) mRootView.findViewById(R.id.pager);
        adapter = new SearchAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Keeps every page alive off screen, so each result fragment sits in the fragment manager
        // when doSearch loops over it.
        pager.setOffscreenPageLimit(adapter.getCount());
        TabIndicator tabIndicator = (TabIndicator) mRootView.findViewById(R.id.indicator);
        tabIndicator.setup(pager, new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Lets a page swipe act as a search when the field was filled but never submitted.
                if (TextUtils.isEmpty(currentKeyword)) {
                    doSearch();
                }
                ((TextView) mRootView.findViewById(R.id.tab1)).setTextColor(getResources().getColor(R.color.common_tab_normal));
                ((TextView) mRootView.findViewById(R.id.tab2)).setTextColor(getResources().getColor(R.color.common_tab_normal));
                ((TextView) mRootView.findViewById(R.id.tab3)).setTextColor(getResources().getColor(R.color.common_tab_normal));
                // All three tabs were just reset to the normal color; positions 0, 1 and 2
                // highlight tab1, tab2 and tab3, and any other position leaves none highlighted.
                if (position == 0) {
                    ((TextView) mRootView.findViewById(R.id.tab1)).setTextColor(getResources().getColor(R.color.common_tab_pressed));
                } else if (position == 1) {
                    ((TextView) mRootView.findViewById(R.id.tab2)).setTextColor(getResources().getColor(R.color.common_tab_pressed));
                } else if (position == 2) {
                    ((TextView) mRootView.findViewById(R.id.tab3)).setTextColor(getResources().getColor(R.color.common_tab_pressed));
                }
            }
        });
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab jumps the pager to its page with animation; the page listener above
                // then recolors the tabs.
                if (v.getId() == R.id.tab1) {
                    pager.setCurrentItem(0, true);
                } else if (v.getId() == R.id.tab2) {
                    pager.setCurrentItem(1, true);
                } else if (v.getId() == R.id.tab3) {
                    pager.setCurrentItem(2, true);
                }
            }
        };
        mRootView.findViewById(R.id.tab1).setOnClickListener(listener);
        mRootView.findViewById(R.id.tab2).setOnClickListener(listener);
        mRootView.findViewById(R.id.tab3).setOnClickListener(listener);
    }

    /**
     * Read by both result fragments on every reload; it is the empty string before any search.
     */
    public String getCurrentKeyword() {
        return currentKeyword;
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; only the search view is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.search:
                doSearch();
                break;
        }
    }

    private void doSearch() {
        String keyword = ((EditText) findViewById(R.id.search_view)).getText().toString();
        // Empty text is ignored: the keyboard stays up and the fragments keep their current
        // results.
        if (!TextUtils.isEmpty(keyword)) {
            WindowUtils.hideInputMethod(this);
            currentKeyword = keyword;
            // Every fragment reloads from page 1 through its search(); any fragment that is not a
            // SearchWorksAuthorFragment is treated as a SearchUserFragment.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SearchWorksAuthorFragment) {
                    ((SearchWorksAuthorFragment) fragment).search();
                } else {
                    ((SearchUserFragment) fragment).search();
                }
            }
        }
    }
}
