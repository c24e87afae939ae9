/*
 * Home discovery screen: initView sets up a banner, a horizontal works grid, organisation and
 * following pagers, an exhibition pager and an auction list, shows a loading view, and requests a
 * HomeDiscovery through API.post. Each response, cached or fresh, is stored in homeDiscovery, and
 * refreshView repopulates every section from it in a fixed order. Banner auto-scrolling is
 * delegated to BannerHander, which the pager listener and the resume and pause hooks start, pause
 * and resync. Title-bar clicks and "more" clicks share the onClick inherited from TitleFragment,
 * whose super call keeps the search action working.
 */
package com.syrovio.unbounded.activity.discovery;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.auction.AuctionDetailActivity;
import com.syrovio.unbounded.activity.auction.AuctionTimeUtils;
import com.syrovio.unbounded.activity.base.TitleFragment;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.HomeDiscovery;
import com.syrovio.unbounded.common.net.model.common.Auctions;
import com.syrovio.unbounded.common.ui.util.SwitchViewUtil;
import com.syrovio.unbounded.common.ui.widget.PageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DiscoveryFragment extends TitleFragment {

    private ViewPager followingViewPager;
    private ViewPager orgViewPager;
    private ViewPager exhibitionViewPager;
    private RecyclerView recyclerView;
    private WorksAdapter worksAdapter;
    private LinearLayout auctionRoot;
    private SwitchViewUtil switchViewUtil;
    private ViewPager bannerViewPager;
    private PageIndicator bannerIndicator;
    private BannerAdapter bannerAdapter;
    /**
     * Set in initBanner and nulled in onDestroyView and onDestroy, which is why every use outside
     * the try block of refreshBanner checks it for null.
     */
    private BannerHander bannerHander;
    private ExhibitionAdapter exhibitionAdapter;
    private OrgAdapter orgAdapter;
    /**
     * Same adapter class as orgAdapter, fed from a different recommend group.
     */
    private OrgAdapter followingAdapter;

    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitleText("发现艺术");
        setRightDrawable(R.drawable.icon_search);
        mRootView.findViewById(R.id.opus_more).setOnClickListener(this);
        mRootView.findViewById(R.id.following_more).setOnClickListener(this);
        mRootView.findViewById(R.id.exhibition_more).setOnClickListener(this);
        mRootView.findViewById(R.id.org_more).setOnClickListener(this);
        mRootView.findViewById(R.id.auction_more).setOnClickListener(this);
        auctionRoot = (LinearLayout) mRootView.findViewById(R.id.auctions);
        initBanner();
        initWorks();
        initOrgs();
        initFollowings();
        initExhibition();
        // Created after all sections are set up; it wraps only the content area, so the loading,
        // error and main views can be swapped while the title bar is left as is.
        switchViewUtil = new SwitchViewUtil(getActivity(), mContenView);
        switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
        // true allows a cached response, which onCacheResponse renders the same way as a network
        // one.
        loadData(true);
    }

    private void initFollowings() {
        followingViewPager = (ViewPager) mRootView.findViewById(R.id.following_pager);
        followingAdapter = new OrgAdapter(getActivity());
        followingViewPager.setAdapter(followingAdapter);
    }

    private void refreshFollowings() {
        // Followings read recommend group 0 but, like refreshOrgs, need at least two groups; with
        // a single group neither section is filled.
        if (homeDiscovery.recommend.size() > 1) {
            followingAdapter.update(homeDiscovery.recommend.get(0).content);
            TabIndicator tabIndicator = (TabIndicator) mRootView.findViewById(R.id.following_indicator);
            tabIndicator.setIndicatorColor(Color.GRAY);
            tabIndicator.setup(followingViewPager, new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                }
            });
            // The indicator is hidden when the group has exactly one item.
            if (homeDiscovery.recommend.get(0).content.size() == 1) {
                tabIndicator.setVisibility(View.GONE);
            } else {
                tabIndicator.setVisibility(View.VISIBLE);
            }
        }
    }


    private void initOrgs() {
        orgViewPager = (ViewPager) mRootView.findViewById(R.id.org_pager);
        orgAdapter = new OrgAdapter(getActivity());
        orgViewPager.setAdapter(orgAdapter);
    }

    private void refreshOrgs() {
        if (homeDiscovery.recommend.size() <= 1) {
            return;
        }
        orgAdapter.update(homeDiscovery.recommend.get(1).content);
        TabIndicator tabIndicator = (TabIndicator) mRootView.findViewById(R.id.org_indicator);
        tabIndicator.setIndicatorColor(Color.GRAY);
        tabIndicator.setup(orgViewPager, new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });
        if (homeDiscovery.recommend.get(1).content.size() == 1) {
            tabIndicator.setVisibility(View.GONE);
        } else {
            tabIndicator.setVisibility(View.VISIBLE);
        }
    }

    private void initExhibition() {
        exhibitionViewPager = (ViewPager) mRootView.findViewById(R.id.exhibition_pager);
        exhibitionAdapter = new ExhibitionAdapter(getActivity());
        exhibitionViewPager.setAdapter(exhibitionAdapter);
    }

    private void refreshExhibition() {
        if (homeDiscovery.expos.content.size() == 0) {
            return;
        }
        exhibitionAdapter.update(homeDiscovery.expos.content);
        TabIndicator tabIndicator = (TabIndicator) mRootView.findViewById(R.id.exhibition_indicator);
        tabIndicator.setIndicatorColor(Color.GRAY);
        tabIndicator.setup(exhibitionViewPager, new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });
        // Starts the pager far from index 0. Example: with 3 items the start is 3 × 21474836 =
        // 64424508; the product stays within int range for up to 100 items.
        exhibitionViewPager.setCurrentItem(exhibitionAdapter.getItemsCount() * 21474836);
        if (homeDiscovery.expos.content.size() == 1) {
            tabIndicator.setVisibility(View.GONE);
        } else {
            tabIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // super runs first so the title bar's left and right slots still reach onLeftClicked and
        // onRightClicked; the ids below come from the listeners set in initView.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.opus_more:
                // Works and auctions both open RecommendWorksActivity and differ only in the
                // boolean; orgs and following likewise share RecommendOrgActivity.
                startActivity(RecommendWorksActivity.createIntent(getActivity(), true));
                break;
            case R.id.following_more:
                startActivity(RecommendOrgActivity.createIntent(getActivity(), false));
                break;
            case R.id.exhibition_more:
                startActivity(RecommendExhibitionActivity.createIntent(getActivity()));
                break;
            case R.id.org_more:
                startActivity(RecommendOrgActivity.createIntent(getActivity(), true));
                break;
            case R.id.auction_more:
                startActivity(RecommendWorksActivity.createIntent(getActivity(), false));
                break;
        }
    }


    private void initWorks() {
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Offsets are raw pixels, not dp: 5 on each side, so neighbouring columns end up
                // 10 px apart.
                int space = 5;
                outRect.left = space;
                outRect.right = space;
                outRect.bottom = 0;
                outRect.top = 0;
            }
        });
        // Two rows scrolling horizontally; the lookup makes item 0 fill both rows and gives every
        // later item one row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.HORIZONTAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemViewCacheSize(0);
        new GridLayoutManager(getActivity(), 2);
        recyclerView.setHasFixedSize(true);
        worksAdapter = new WorksAdapter(getActivity());
        recyclerView.setAdapter(worksAdapter);
    }

    private void initBanner() {
        View bannersView = mRootView.findViewById(R.id.banner);
        bannerViewPager = (ViewPager) bannersView.findViewById(R.id.viewpager);
        bannerAdapter = new BannerAdapter(getActivity());
        bannerViewPager.setAdapter(bannerAdapter);
        bannerIndicator = (PageIndicator) bannersView.findViewById(R.id.indicator);
        bannerIndicator.setCurrentPage(0);
        bannerIndicator.setPaintColor(0x80ffffff, Color.WHITE);
        bannerIndicator.setRadius(3);
        // Weak references let the handler ignore messages once the fragment or the pager is gone.
        bannerHander = new BannerHander(new WeakReference<>(this),new WeakReference<>(bannerViewPager));
        bannerViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The guard avoids a modulo by zero before any carousels have loaded; the
                // indicator shows the position modulo the item count.
                if (bannerAdapter.getItemsCount() > 0) {
                    bannerIndicator.setCurrentPage(position % bannerAdapter.getItemsCount());
                }
                if (bannerHander != null) {
                    // Sent immediately, so the handler's counter follows manual swipes as well as
                    // its own advances.
                    bannerHander.sendMessage(Message.obtain(bannerHander, BannerHander.MSG_PAGE_CHANGED, position, 0));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                switch (state) {
                // Idle schedules the next advance; dragging sends MSG_KEEP_SILENT, which cancels
                // the pending advance so the banner does not move under the finger. The settling
                // state, 2, is ignored.
                case 0://ViewPager.SCROLL_STATE_IDLE:
                    if (bannerHander != null) {
                        bannerHander.sendEmptyMessageDelayed(BannerHander.MSG_UPDATE_IMAGE, BannerHander.MSG_DELAY);
                    }
                    break;
                case 1://ViewPager.SCROLL_STATE_DRAGGING
                    if (bannerHander != null) {
                        bannerHander.sendEmptyMessage(BannerHander.MSG_KEEP_SILENT);
                    }
                    break;
                }
            }
        });
    }

    //再次进入应用后,上一次滚动断开掉,需要重新启动滑动
    @Override
    public void onResume() {
        super.onResume();
        // Restarts auto-scrolling only if no advance is already queued, so a second timer is not
        // stacked on one set by refreshBanner.
        if (bannerHander != null && !bannerHander.hasMessages(BannerHander.MSG_UPDATE_IMAGE)) {
            bannerHander.sendEmptyMessageDelayed(BannerHander.MSG_UPDATE_IMAGE, BannerHander.MSG_DELAY);
        }
    }

    //当应用被冻结的时候,需要把滚动取消掉
    @Override
    public void onPause() {
        super.onPause();
        if (bannerHander != null) {
            // Clears the queued banner messages so nothing advances while paused; onResume
            // schedules a fresh advance.
            bannerHander.sendEmptyMessage(BannerHander.MSG_KEEP_SILENT);
            bannerHander.removeMessages(BannerHander.MSG_PAGE_CHANGED);
            bannerHander.removeMessages(BannerHander.MSG_UPDATE_IMAGE);
            bannerHander.removeMessages(BannerHander.MSG_BREAK_SILENT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bannerHander = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bannerHander = null;
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.discovery_fragment;
    }

    private void loadData(boolean cache) {
        String url = HomeDiscovery.Input.getUrlWithParam(9);
        API.post(getActivity(), url, HomeDiscovery.class, new API.SuccessListener<HomeDiscovery>() {
            @Override
            public void onResponse(HomeDiscovery response) {
                switchViewUtil.showMainView();
                homeDiscovery = response;
                refreshView();
            }

            @Override
            public void onCacheResponse(HomeDiscovery response) {
                super.onCacheResponse(response);
                onResponse(response);
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                // A failure after an earlier successful load keeps the existing content; with no
                // recommend data yet, it shows the error view, and tapping that view reloads.
                if (homeDiscovery.recommend.size() > 0) {
                    switchViewUtil.showMainView();
                } else {
                    switchViewUtil.showCustomView(R.layout.common_layout_listview_error, reloadListener);
                }
            }
        }, cache);
    }

    private View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
            // Retries bypass the cache.
            loadData(false);
        }
    };

    private void refreshView() {
        refreshBanner();
        refreshAuction();
        refreshWorks();
        refreshOrgs();
        refreshFollowings();
        refreshExhibition();
    }


    private void refreshWorks() {
        worksAdapter.update((ArrayList) homeDiscovery.selected.content);
    }

    private void refreshBanner() {
        // Any exception in this block is discarded, so refreshView still goes on to fill the
        // auction, works, org, following and exhibition sections.
        try {
            bannerIndicator.setVisibility(homeDiscovery.carousels.size() > 1 ? View.VISIBLE : View.GONE);
            bannerIndicator.setPageCount(homeDiscovery.carousels.size());
            bannerAdapter.update(homeDiscovery.carousels);
            // Example: with 4 carousels, index 1073741823 maps to indicator page 3 through the
            // modulo in onPageSelected. Changing the item also fires onPageSelected, which queues
            // a MSG_PAGE_CHANGED that syncs the handler's counter to this index.
            bannerViewPager.setCurrentItem(1073741823);
            bannerHander.sendMessageDelayed(Message.obtain(bannerHander, BannerHander.MSG_UPDATE_IMAGE), BannerHander.MSG_DELAY);
        } catch (Exception e) {
        }
    }

    private void refreshAuction() {
        // Rows are rebuilt from scratch on each refresh, so a cached response followed by a fresh
        // one does not duplicate them; each row starts its own AuctionTimeUtils on its time label.
        auctionRoot.removeAllViews();
        for (Auctions.Content item : homeDiscovery.auctions.content) {
            View view = View.inflate(getActivity(), R.layout.discovery_fragment_auction_item, null);
            AuctionTimeUtils auctionTimeUtils = new AuctionTimeUtils(getActivity());
            auctionTimeUtils.start((TextView) view.findViewById(R.id.time), item.auction_state, item.begin_time, item
                    .end_time);
            ((TextView) view.findViewById(R.id.author)).setText(item.name);
            ((TextView) view.findViewById(R.id.price)).setText("当前价格：￥" + item.current_price);
            ((RecyclingImageView) view.findViewById(R.id.image)).bind(item.image_master.image_url, 0, 0);
            // The item rides on the view tag so the single shared auctionClickListener can tell
            // which auction was tapped.
            view.setTag(item);
            view.setOnClickListener(auctionClickListener);
            auctionRoot.addView(view);
        }
    }

    private View.OnClickListener auctionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Auctions.Content item = (Auctions.Content) v.getTag();
            startActivity(AuctionDetailActivity.createIntent(getActivity(), item.auction_id));
        }
    };


    @Override
    protected void onRightClicked(View rightView) {
        super.onRightClicked(rightView);
        startActivity(SearchActivity.createIntent(getActivity()));
    }

    /**
     * Starts as an empty HomeDiscovery rather than null so the error handler can inspect it before
     * any response has arrived.
     */
    private HomeDiscovery homeDiscovery=new HomeDiscovery();

}
