/*
 * Shows one category's works or auction items in a pull-to-refresh staggered grid, 20 per page.
 * initView reads the category and enables pulling at both ends. It sets up the adapter, spacing
 * and item clicks, then loads page 1. loadData picks the endpoint from the activity's isWorks by
 * writing the static GetInterfaceById.Input.URL. It merges the response into getInterfaceById,
 * pushes the rows to the adapter, switches between the empty and main views, and updates the
 * header or footer through updateBottom. currentPage is shared by the pull callbacks, the reload
 * listener and updateBottom, and is compared with total_page to stop loading more. Item clicks
 * open the works detail or the auction detail, depending on the activity's mode.
 */
package com.syrovio.unbounded.activity.discovery;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.auction.AuctionDetailActivity;
import com.syrovio.unbounded.activity.base.TitleFragment;
import com.syrovio.unbounded.activity.works.WorksDetailActivity;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.GetInterfaceById;
import com.syrovio.unbounded.common.net.model.GetInterfaceIdList;
import com.syrovio.unbounded.common.ui.util.SwitchViewUtil;
import com.syrovio.unbounded.common.ui.widget.PullToRefreshStaggeredGridLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

/**
 * Recommend Works List
 */
public class RecommendWorksListFragment extends TitleFragment {
    private static final String USER_DATA = "USER_DATA";
    private RecyclerView recyclerView;

    private PullToRefreshStaggeredGridLayout pullToRefreshStaggeredGridLayout;
    private GetInterfaceIdList.Data data;
    private RecommendWorksListAdapter adapter;
    /**
     * Holds the rows accumulated across pages together with the latest total_page. The pull-up
     * callback and updateBottom compare currentPage against that total_page.
     */
    private GetInterfaceById getInterfaceById = new GetInterfaceById();
    private int currentPage = 1;
    private SwitchViewUtil switchViewUtil;

    public static RecommendWorksListFragment newInstance(GetInterfaceIdList.Data data) {
        RecommendWorksListFragment fragment = new RecommendWorksListFragment();
        Bundle args = new Bundle();
        args.putSerializable(USER_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.recylce_staggereggridlayout_layout;
    }

    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            data = (GetInterfaceIdList.Data) getArguments().getSerializable(USER_DATA);
        }

        pullToRefreshStaggeredGridLayout = (PullToRefreshStaggeredGridLayout) mRootView.findViewById(R.id.pulltorefresh_recycler);

        recyclerView = pullToRefreshStaggeredGridLayout.getRefreshableView();
        pullToRefreshStaggeredGridLayout.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshStaggeredGridLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down always restarts from page 1. Passing false marks the load as a refresh
                // for updateBottom.
                currentPage = 1;
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Another page is requested only while the current page differs from total_page.
                // For example, at page 3 of 3 nothing is requested. Passing true marks the load as
                // load-more.
                if (currentPage != getInterfaceById.total_page) {
                    currentPage += 1;
                    loadData(true);
                }
            }
        });
        // Shows the refreshing state while the first page loads.
        pullToRefreshStaggeredGridLayout.setRefreshing(true);

        recyclerView.setHasFixedSize(true);

        adapter = new RecommendWorksListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every card gets 20 px on the left, right and bottom, and only adapter position 0
                // also gets 20 px on top.
                int space = 20;
                outRect.left = space;
                outRect.right = space;
                outRect.bottom = space;
                if (parent.getChildAdapterPosition(view) == 0)
                    outRect.top = space;
            }
        });

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes getInterfaceById.data, which is the same list the adapter
                // was given.
                GetInterfaceById.Data item = getInterfaceById.data.get(position);
                if (((RecommendWorksActivity) getActivity()).isWorks) {
                    // Works open by create_id and auction items open by auction_id.
                    startActivity(WorksDetailActivity.createIntent(getActivity(), item.create_id));
                } else {
                    startActivity(AuctionDetailActivity.createIntent(getActivity(), item.auction_id));
                }

            }
        });
        switchViewUtil = new SwitchViewUtil(getActivity(), mContenView);
        // The loading view is shown before the first request, with reloadListener attached.
        switchViewUtil.showCustomView(R.layout.common_layout_listview_loading, reloadListener);
        loadData(false);
    }


    /**
     * isMore only tells updateBottom whether to update the header or the footer. The cache flag
     * passed to API.post is always true.
     */
    public void loadData(final boolean isMore) {
        if (((RecommendWorksActivity) getActivity()).isWorks) {
            // Input.URL is static, so it is rewritten on every load before getUrlWithParam builds
            // the URL from it.
            GetInterfaceById.Input.URL = "api/creates/create-by-interfaces-id";
        } else {
            GetInterfaceById.Input.URL = "api/auctionCreates/auction-page";
        }
        String url = GetInterfaceById.Input.getUrlWithParam(data.type_id, currentPage, 20);
        API.post(getActivity(), url, GetInterfaceById.class, new API.SuccessListener<GetInterfaceById>() {
            @Override
            public void onResponse(GetInterfaceById response) {
                // Page 1 replaces the accumulated result, and later pages append to it.
                if (currentPage <= 1) {
                    getInterfaceById = response;
                } else {
                    getInterfaceById.data.addAll(response.data);
                }
                adapter.update(getInterfaceById.data);
                // An empty result shows the empty view with reloadListener.
                if (getInterfaceById.data.size() == 0) {
                    switchViewUtil.showCustomView(R.layout.homepage_layout_listview_empty, reloadListener);
                } else {
                    switchViewUtil.showMainView();
                }
                // current_page arrives as a string and is parsed. For example, "2" against
                // total_page 2 gives hasMore false.
                updateBottom(Integer.parseInt(response.current_page) >= response.total_page ? false : true, isMore);
                pullToRefreshStaggeredGridLayout.onRefreshComplete();
                pullToRefreshStaggeredGridLayout.isScrollOnFooter = false;
            }

            @Override
            public void onCacheResponse(GetInterfaceById response) {
                super.onCacheResponse(response);
                // Cached responses go through the same merge and view updates as network ones.
                onResponse(response);
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                // currentPage is left unchanged on error. The error view's reload starts again
                // from page 1.
                switchViewUtil.showCustomView(R.layout.homepage_layout_listview_error, reloadListener);
                pullToRefreshStaggeredGridLayout.onRefreshComplete();
            }
        }, true);
    }


    /**
     * For a refresh, stamps the pull-from-start header with the time of the update. For a
     * load-more, sets the pull-from-end footer label to say whether more data exists. It then
     * turns off pull-up once the last page is loaded. Any exception is caught and ignored, so a
     * labeling failure cannot break the load callback.
     */
    private void updateBottom(boolean hasMore, boolean isMore) {
        try {
            HashSet<LoadingLayout> loadingLayouts = pullToRefreshStaggeredGridLayout.getLoadingLayoutProxy().getLoadingLayouts();
            for (LoadingLayout loadingLayout : loadingLayouts) {
                if (!isMore && loadingLayout.getMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    String COMMON_DATE = "MM-dd HH:mm";
                    // The label is a newline, the update_time string, a colon and the current time
                    // in MM-dd HH:mm format.
                    String releaseTitleText =
                            "\n" + getActivity().getString(R.string.update_time) + ":"
                                    + new SimpleDateFormat(COMMON_DATE, Locale.CHINA).format(new Date());
                    pullToRefreshStaggeredGridLayout.getLoadingLayoutProxy().setLastUpdatedLabel(releaseTitleText);
                } else if (isMore && loadingLayout.getMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // The footer drawable is set to a transparent one, so only the label text is
                    // visible.
                    pullToRefreshStaggeredGridLayout.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.common_color_transparent));
                    // The footer reads "pull up to load more" while pages remain, and "no more
                    // data" otherwise.
                    if (hasMore) {
                        pullToRefreshStaggeredGridLayout.getLoadingLayoutProxy().setReleaseLabel("上拉加载更多");
                    } else {
                        pullToRefreshStaggeredGridLayout.getLoadingLayoutProxy().setReleaseLabel("没有更多数据");
                    }
                }
            }
            // Once currentPage reaches total_page, only pull-down stays enabled. For example, a
            // category with total_page 1 loses pull-up after its first load.
            pullToRefreshStaggeredGridLayout.setMode(currentPage == getInterfaceById.total_page ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
        } catch (Exception e) {

        }
    }


    /**
     * Reload resets to page 1, shows the loading view and loads again as a refresh.
     */
    private View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentPage = 1;
            switchViewUtil.showCustomView(R.layout.homepage_layout_listview_loading);
            loadData(false);
        }
    };


}
