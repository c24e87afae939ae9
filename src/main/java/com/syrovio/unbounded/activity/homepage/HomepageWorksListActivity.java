/*
 * Shows the works of one set in a staggered grid, with pull-down refresh and pull-up paging.
 * createIntent packs the title, user id and set type id, and onCreate reads them back before
 * building the grid and loading page 1. loadData picks the page and, on success, commits it to
 * currentPage, replaces or extends userSetsDetailList and gives that list to the adapter. The
 * click handler indexes the same list. updateBottom then updates the header's time label or the
 * footer's label, and turns pull-up off once the last page is loaded.
 */
package com.syrovio.unbounded.activity.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.activity.works.WorksDetailActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.UserSetsDetailList;
import com.syrovio.unbounded.common.ui.util.SwitchViewUtil;
import com.syrovio.unbounded.common.ui.widget.PullToRefreshStaggeredGridLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public class HomepageWorksListActivity extends TitleActivity {

    /**
     * Intent extra keys shared by createIntent and onCreate.
     */
    private static final String INPUT_TITLE = "INPUT_TITLE";
    private static final String INPUT_USER_ID = "INPUT_USER_ID";
    private static final String INPUT_CREATE_TYPE_ID = "INPUT_CREATE_TYPE_ID";
    private RecyclerView recyclerView;
    private HomepageWorksListAdapter adapter;
    private String user_id, create_type_id;
    private UserSetsDetailList userSetsDetailList = new UserSetsDetailList();
    private PullToRefreshStaggeredGridLayout pullToRefreshStaggeredGridLayout;
    /**
     * Last page loaded successfully; it moves only on success, so a failed load-more asks for the
     * same page on the next pull-up.
     */
    private int currentPage = 1;
    private SwitchViewUtil switchViewUtil;


    public static Intent createIntent(Context context, String title, String user_id, String create_type_id) {
        Intent intent = new Intent(context, HomepageWorksListActivity.class);
        intent.putExtra(INPUT_TITLE, title);
        intent.putExtra(INPUT_USER_ID, user_id);
        intent.putExtra(INPUT_CREATE_TYPE_ID, create_type_id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recylce_staggereggridlayout_layout);
        setTitleText(getIntent().getStringExtra(INPUT_TITLE));
        user_id = getIntent().getStringExtra(INPUT_USER_ID);
        create_type_id = getIntent().getStringExtra(INPUT_CREATE_TYPE_ID);

        pullToRefreshStaggeredGridLayout = (PullToRefreshStaggeredGridLayout) mRootView.findViewById(R.id.pulltorefresh_recycler);
        // Both gestures start enabled; updateBottom narrows this to pull-down only once
        // currentPage reaches total_page.
        pullToRefreshStaggeredGridLayout.setMode(PullToRefreshBase.Mode.BOTH);
        recyclerView = pullToRefreshStaggeredGridLayout.getRefreshableView();

        recyclerView.setHasFixedSize(true);

        adapter = new HomepageWorksListAdapter(this);
        recyclerView.setAdapter(adapter);
        // Adds 20 px around each item, with a top margin only on position 0, so rows sit 20 px
        // apart rather than 40.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = 20;
                outRect.right = 20;
                outRect.bottom = 20;
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 20;
                }
            }
        });

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Indexes userSetsDetailList.data, the same list last handed to the adapter, so
                // the tapped row's create_id is opened.
                startActivity(WorksDetailActivity.createIntent(HomepageWorksListActivity.this, userSetsDetailList.data.get(position).create_id));

            }
        });
        pullToRefreshStaggeredGridLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // false marks a refresh and true a load-more. The flag picks page 1 or the page
                // after currentPage, and which label updateBottom changes.
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // A pull-up loads the page after currentPage and appends it.
                loadData(true);
            }
        });
        // Starts the header spinner and the loading layout together, because the first load runs
        // without a pull gesture.
        pullToRefreshStaggeredGridLayout.setRefreshing(true);
        // Must exist before loadData runs, since both callbacks and reloadListener use it.
        switchViewUtil = new SwitchViewUtil(this, mContentView);
        switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
        loadData(false);
    }

    private View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry always starts again from page 1.
            switchViewUtil.showCustomView(R.layout.homepage_layout_listview_loading);
            loadData(false);
        }
    };

    public void loadData(final boolean isMore) {
        // Requests 40 items for page 1 on a refresh, or the page after currentPage on a load-more.
        final int page = isMore ? currentPage + 1 : 1;
        String url = UserSetsDetailList.Input.getUrlWithParam(LoginUtils.getInstance().getSeesionToken(), user_id, page, 40, create_type_id);

        API.post(this, url, UserSetsDetailList.class, new API.SuccessListener<UserSetsDetailList>() {
                    @Override
                    public void onResponse(UserSetsDetailList response) {
                        // Committed only here, so a failure leaves currentPage unchanged. At page
                        // 2 a pull-up asks for page 3; on success currentPage becomes 3 and the
                        // new items are appended.
                        currentPage = page;
                        if (currentPage <= 1) {
                            userSetsDetailList = response;
                        } else {
                            userSetsDetailList.data.addAll(response.data);
                        }
                        // The raw cast needs data to be an ArrayList at runtime, otherwise it
                        // throws ClassCastException.
                        adapter.update((ArrayList) userSetsDetailList.data);

                        // Checks the merged list, so an empty later page still leaves the loaded
                        // rows showing.
                        if (userSetsDetailList.data.size() == 0) {
                            switchViewUtil.showCustomView(R.layout.homepage_layout_listview_empty, reloadListener);
                        } else {
                            switchViewUtil.showMainView();
                        }
                        // hasMore is true while the server's current_page is below total_page, as
                        // at 2 of 3, and false at 3 of 3.
                        updateBottom(response.current_page < response.total_page, isMore);

                        pullToRefreshStaggeredGridLayout.onRefreshComplete();
                        // Cleared only on success; the error path leaves this widget flag as it
                        // was.
                        pullToRefreshStaggeredGridLayout.isScrollOnFooter = false;
                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {
                        // Shows the error view even when earlier pages are loaded; its retry
                        // reloads from page 1.
                        switchViewUtil.showCustomView(R.layout.homepage_layout_listview_error, reloadListener);
                        pullToRefreshStaggeredGridLayout.onRefreshComplete();
                    }
                }
        );
    }

    /**
     * After a refresh, stamps the pull-from-start layout with the current time; after a load-more,
     * hides the pull-from-end drawable and sets its label from hasMore. Any exception inside is
     * caught and ignored, which also skips the mode change at the end.
     */
    private void updateBottom(boolean hasMore, boolean isMore) {
        try {
            HashSet<LoadingLayout> loadingLayouts = pullToRefreshStaggeredGridLayout.getLoadingLayoutProxy().getLoadingLayouts();
            for (LoadingLayout loadingLayout : loadingLayouts) {
                if (!isMore && loadingLayout.getMode() == PullToRefreshBase.Mode.PULL_FROM_START) {

                    final String COMMON_DATE = "MM-dd HH:mm";
                    // Builds a newline, the update_time string, a colon and the time in MM-dd
                    // HH:mm form; the label is set through the proxy rather than on loadingLayout
                    // itself.
                    String releaseTitleText = "\n" +
                            getString(R.string.update_time)
                            + ":" + new SimpleDateFormat(COMMON_DATE, Locale.CHINA).format(new Date());
                    pullToRefreshStaggeredGridLayout.getLoadingLayoutProxy().setLastUpdatedLabel(releaseTitleText);

                } else if (isMore && loadingLayout.getMode() == PullToRefreshBase.Mode.PULL_FROM_END) {

                    // Makes the loading drawable transparent so that only the label shows.
                    pullToRefreshStaggeredGridLayout.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.common_color_transparent));
                    // Uses the first label while more pages remain and the second once the last
                    // page is loaded.
                    if (hasMore)
                        pullToRefreshStaggeredGridLayout.getLoadingLayoutProxy().setReleaseLabel("上拉加载更多");
                    else
                        pullToRefreshStaggeredGridLayout.getLoadingLayoutProxy().setReleaseLabel("没有更多数据");

                }
            }
            // Compares with the stored total_page: currentPage 3 with total_page 3 allows only
            // pull-down, and any other pair keeps both gestures.
            pullToRefreshStaggeredGridLayout.setMode((currentPage == userSetsDetailList.total_page) ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
        } catch (Exception e) {

        }
    }
}
