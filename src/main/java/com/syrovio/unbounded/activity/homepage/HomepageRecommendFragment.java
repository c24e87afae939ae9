/*
 * Shows a user's recommended works in a staggered grid. initView reads the user id from the
 * fragment arguments, wires the grid, adapter and click handler, then starts the first load
 * itself. loadData posts one request built from the session token and that user id. Its success
 * callback replaces the shared userRecommendList and hands its data to the adapter. Both callbacks
 * stop the refresh spinner and pick the main, empty or error view, and the retry button on the
 * empty and error views runs the same load again.
 */
package com.syrovio.unbounded.activity.homepage;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleFragment;
import com.syrovio.unbounded.activity.works.WorksDetailActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.UserRecommendList;
import com.syrovio.unbounded.common.ui.util.SwitchViewUtil;
import com.syrovio.unbounded.common.ui.widget.PullToRefreshStaggeredGridLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class HomepageRecommendFragment extends TitleFragment {
    /**
     * Bundle key written by newInstance and read back in initView; both must use it for the user
     * id to arrive.
     */
    private static final String USER_ID = "USER_ID";
    private String userId;
    private RecyclerView recyclerView;
    private HomepageRecommendAdapter adapter;
    private PullToRefreshStaggeredGridLayout pullToRefreshStaggeredGridLayout;
    /**
     * Holds the last response; the click handler indexes its data, which matches the adapter's
     * rows because update is fed this same list.
     */
    private UserRecommendList userRecommendList = new UserRecommendList();
    private SwitchViewUtil switchViewUtil;


    public HomepageRecommendFragment() {
    }

    /**
     * Puts the user id in the arguments Bundle rather than a field, so Android restores it when it
     * recreates the fragment; initView reads it back.
     */
    public static HomepageRecommendFragment newInstance(String param1) {
        HomepageRecommendFragment fragment = new HomepageRecommendFragment();
        Bundle args = new Bundle();
        args.putString(USER_ID, param1);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.recylce_staggereggridlayout_layout;
    }

    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments userId stays null and is still passed into the request URL.
        if (getArguments() != null) {
            userId = getArguments().getString(USER_ID);
        }
        pullToRefreshStaggeredGridLayout = (PullToRefreshStaggeredGridLayout) mRootView.findViewById(R.id.pulltorefresh_recycler);
        // Only the pull-from-end gesture is enabled, and both refresh callbacks below run the same
        // full reload, so a pull-up fetches the whole list again rather than a next page.
        pullToRefreshStaggeredGridLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView = pullToRefreshStaggeredGridLayout.getRefreshableView();

        recyclerView.setHasFixedSize(true);

        adapter = new HomepageRecommendAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Adds 20 px on the left, right and bottom of every item, and on top only for position 0,
        // so stacked items are 20 px apart rather than 40.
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

                // position indexes userRecommendList.data, which is the list last handed to the
                // adapter, so a tapped row maps to its own work's create_id.
                startActivity(WorksDetailActivity.createIntent(getActivity(), userRecommendList.data.get(position).create_id));

            }
        });
        pullToRefreshStaggeredGridLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadData();
            }
        });
        // Shows the spinner right away because the first loadData below is called directly, not
        // through a pull gesture.
        pullToRefreshStaggeredGridLayout.setRefreshing(true);
        // Wraps mContenView; it is created before loadData runs because both callbacks and
        // reloadListener use it.
        switchViewUtil = new SwitchViewUtil(getActivity(), mContenView);
        loadData();
    }

    /**
     * Retry handler for the empty and error views: shows the loading layout first, then reloads.
     */
    private View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchViewUtil.showCustomView(R.layout.homepage_layout_listview_loading);
            loadData();
        }
    };

    public void loadData() {
        // Reads the session token again on every call, so a changed token is used from the next
        // load on.
        String url = UserRecommendList.Input.getUrlWithParam(LoginUtils.getInstance().getSeesionToken(), userId);
        API.post(getActivity(), url, UserRecommendList.class, new API.SuccessListener<UserRecommendList>() {
                    @Override
                    public void onResponse(UserRecommendList response) {
                        userRecommendList = response;
                        adapter.update(userRecommendList.data);

                        // An empty response shows the empty view with a retry button instead of an
                        // empty grid.
                        if (response.data.size() == 0) {
                            switchViewUtil.showCustomView(R.layout.homepage_layout_listview_empty, reloadListener);
                        } else {
                            switchViewUtil.showMainView();
                        }
                        // Stops the pull spinner on success; the error path does the same, so
                        // neither outcome leaves it spinning.
                        pullToRefreshStaggeredGridLayout.onRefreshComplete();

                    }

                    @Override
                    public void onCacheResponse(UserRecommendList response) {
                        super.onCacheResponse(response);
                        onResponse(response);
                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {
                        switchViewUtil.showCustomView(R.layout.homepage_layout_listview_error, reloadListener);
                        pullToRefreshStaggeredGridLayout.onRefreshComplete();

                    }
                }, true
        );
    }


}
