/*
 * Hosts a tabbed pager of recommended works or recommended auction items, chosen by the boolean
 * extra from createIntent. onCreate reads the flag, sets the title and styles the tab strip, then
 * loads the category list. The endpoint is picked by writing the static
 * GetInterfaceIdList.Input.URL before the URL is built. A non-empty result fills
 * RecommendWorksAdapter with one page per category and binds the tab strip to it. SwitchViewUtil
 * swaps between the loading, empty, error and main views, and the empty and error views carry a
 * reload action.
 */
package com.syrovio.unbounded.activity.discovery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.GetInterfaceIdList;
import com.syrovio.unbounded.common.ui.util.ScreenUtil;
import com.syrovio.unbounded.common.ui.util.SwitchViewUtil;
import com.syrovio.unbounded.common.ui.widget.FixedViewPager;
import com.syrovio.unbounded.common.ui.widget.PagerSlidingTabStrip;

public class RecommendWorksActivity extends TitleActivity {

    private FixedViewPager pager;
    private RecommendWorksAdapter adapter;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private SwitchViewUtil switchViewUtil;
    /**
     * RecommendWorksListFragment and RecommendWorksListAdapter read this field by casting their
     * activity or context to this class. They therefore only work when hosted here.
     */
    public boolean isWorks;

    private static final String INPUT_IS_WORKS = "INPUT_IS_WORKS";

    public static Intent createIntent(Context context, boolean isWorks) {
        Intent intent = new Intent(context, RecommendWorksActivity.class);
        intent.putExtra(INPUT_IS_WORKS, isWorks);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagesliding_layout);
        // A missing extra defaults to false, which means the auction mode.
        isWorks = getIntent().getBooleanExtra(INPUT_IS_WORKS, false);

        if (isWorks) {
            setTitleText("精选作品");
        } else {
            setTitleText("推荐拍品");
        }

        // This must be built before loadInterfaceList, which immediately shows the loading view
        // through it.
        switchViewUtil = new SwitchViewUtil(this, mContentView);
        initPager();

        loadInterfaceList();
    }

    private void initPager() {
        pagerSlidingTabStrip = (PagerSlidingTabStrip) mRootView.findViewById(R.id.tabs);
        pager = (FixedViewPager) mRootView.findViewById(R.id.pager);

        pagerSlidingTabStrip.setTextSize(ScreenUtil.dp2px(15));
        pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.common_tab_normal));
        pagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.common_tab_pressed));
        pagerSlidingTabStrip.setIndicatorHeight(ScreenUtil.dp2px(3));
        pagerSlidingTabStrip.setBackgroundColor(0xfff5f5f5);
        pagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
        pagerSlidingTabStrip.setUnderlineColor(Color.TRANSPARENT);
        // Every callback here is empty, so switching tabs triggers no extra work from this
        // activity.
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void loadInterfaceList() {
        switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
        if (isWorks) {
            // Input.URL is static shared state. It must be set before getUrlWithParam because the
            // URL is built from it, and whichever screen writes it last decides the endpoint.
            GetInterfaceIdList.Input.URL = "api/creates/get-interface-id";
        } else {
            GetInterfaceIdList.Input.URL = "api/auctionCreates/get-interface-id";
        }
        String url = GetInterfaceIdList.Input.getUrlWithParam();
        API.post(this, url, GetInterfaceIdList.class, new API.SuccessListener<GetInterfaceIdList>() {
            @Override
            public void onResponse(GetInterfaceIdList response) {
                // An empty category list shows the empty view, whose click runs reloadListener.
                if (response.data.size() == 0) {
                    switchViewUtil.showCustomView(R.layout.common_layout_listview_empty, reloadListener);
                } else {
                    switchViewUtil.showMainView();
                    // The adapter is created and filled only on the first successful load. A later
                    // success just shows the main view and leaves the existing pages unchanged.
                    if (adapter == null) {
                        adapter = new RecommendWorksAdapter(getSupportFragmentManager());
                        pager.setAdapter(adapter);
                        adapter.update(response);
                        // The tab strip is bound after the adapter has data, so it can read the
                        // tab titles from getPageTitle.
                        pagerSlidingTabStrip.setViewPager(pager);
                    }
                }
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                switchViewUtil.showCustomView(R.layout.common_layout_listview_error, reloadListener);
            }
        });
    }

    /**
     * Used by the empty and error views to show the loading view and request the categories again.
     */
    private View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
            loadInterfaceList();
        }
    };

}
