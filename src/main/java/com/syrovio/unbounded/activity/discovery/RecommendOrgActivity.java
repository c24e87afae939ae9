/*
 * Screen with one tab per recommendation category, for organisations or people depending on a
 * boolean intent extra. onCreate sets the title, builds the tab strip and pager, then fetches the
 * category list. That fetch shows a loading view and picks the static request URL from the flag.
 * On success it attaches a RecommendOrgAdapter to the pager and links the tab strip. An empty list
 * or an error shows a view whose click listener reruns the fetch.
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
import com.syrovio.unbounded.common.net.model.GetRecommendOrg;
import com.syrovio.unbounded.common.ui.util.ScreenUtil;
import com.syrovio.unbounded.common.ui.util.SwitchViewUtil;
import com.syrovio.unbounded.common.ui.widget.FixedViewPager;
import com.syrovio.unbounded.common.ui.widget.PagerSlidingTabStrip;

/**
 * 推荐机构
 */
public class RecommendOrgActivity extends TitleActivity {

    private static String INPUT_TYPE = "INPUT_TYPE";


    /**
     * view
     */
    private SwitchViewUtil switchViewUtil;
    private FixedViewPager pager;
    // 滑动显示的索引
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private RecommendOrgAdapter adapter;
    private boolean isOrg;


    /**
     * The boolean chooses between the organisation and person lists; the activity reads it once in
     * onCreate.
     */
    public static Intent createIntent(Context context,boolean isOrg) {
        Intent intent = new Intent(context, RecommendOrgActivity.class);
        intent.putExtra(INPUT_TYPE,isOrg);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagesliding_layout);
        // A missing extra reads as false, giving the person title and the person URL.
        isOrg = getIntent().getBooleanExtra(INPUT_TYPE,false);
        if(isOrg){
            setTitleText("推荐机构");
        }else{
            setTitleText("推荐人物");
        }
        // Swaps the content area between the loading, empty, error and main views during the
        // fetch.
        switchViewUtil = new SwitchViewUtil(this, mContentView);
        // Must run before loadInterfaceList, because the success callback uses pager and
        // pagerSlidingTabStrip.
        initPager();
        loadInterfaceList();
    }

    /**
     * 初始化viewpage
     */
    private void initPager() {
        pagerSlidingTabStrip = (PagerSlidingTabStrip) mRootView
                .findViewById(R.id.tabs);
        pager = (FixedViewPager) mRootView.findViewById(R.id.pager);
        pagerSlidingTabStrip.setTextSize(ScreenUtil.dp2px(15.0F));
        pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.common_tab_normal));
        pagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.common_tab_pressed));
        pagerSlidingTabStrip.setIndicatorHeight(ScreenUtil.dp2px(3));
        pagerSlidingTabStrip.setBackgroundColor(-657931);
        pagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
        pagerSlidingTabStrip.setUnderlineColor(Color.TRANSPARENT);
        // Each callback is empty, so page changes trigger nothing here.
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 刷新览标题列表
     */
    private void loadInterfaceList() {
        // The loading view is shown before the request is sent.
        switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
        if(isOrg){
            // Writes a static field on GetRecommendOrg.Input; the choice stays in place for every
            // later user of that class until another write, so it is set before the URL is built.
            GetRecommendOrg.Input.URL = GetRecommendOrg.Input.URL_INS;
        }else{
            GetRecommendOrg.Input.URL = GetRecommendOrg.Input.URL_USER;
        }
        String url = GetRecommendOrg.Input.getUrlWithParam(
                "", -1, -1);
        API.post(this, url, GetRecommendOrg.class,
                new API.SuccessListener<GetRecommendOrg>() {

                    @Override
                    public void onResponse(GetRecommendOrg response) {
                        // An empty type list gets the empty view with reloadListener.
                        if (response.type_list.size() == 0)
                            switchViewUtil.showCustomView(
                                    R.layout.common_layout_listview_empty,
                                    reloadListener);
                        else {
                            switchViewUtil.showMainView();
                            // 页面绑定显示
                            if (adapter == null) {
                                adapter = new RecommendOrgAdapter(
                                        getSupportFragmentManager());
                                pager.setAdapter(adapter);
                                // The adapter is filled before setViewPager, so the strip reads
                                // the tab titles from a populated adapter.
                                adapter.update(response);
                                pagerSlidingTabStrip.setViewPager(pager);
                            }
                        }
                    }

                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {
                        // Any failure shows the error view, and tapping it reruns the whole fetch.
                        switchViewUtil.showCustomView(
                                R.layout.common_layout_listview_error,
                                reloadListener);
                    }
                });
    }

    /**
     * 页面刷新监听
     */
    private View.OnClickListener reloadListener = new View.OnClickListener() {
        // Shows the loading view and reruns the fetch; loadInterfaceList also shows that view, so
        // the first call only makes the switch immediate.
        @Override
        public void onClick(View v) {
            switchViewUtil
                    .showCustomView(R.layout.common_layout_listview_loading);
            loadInterfaceList();
        }
    };

}
