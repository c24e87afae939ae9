/*
 * One HomepageActivity page listing the auction sets of the user passed to newInstance. initView
 * reads the user id, wires the list and adapter, and puts a SwitchViewUtil over the content. Every
 * onResume calls loadData, which requests page currentPage with 40 sets per page and switches
 * among the main, empty and error layouts. Scrolling tells the host to drop or raise its bottom
 * bar, so the fragment must be hosted by HomepageActivity or the cast fails.
 */
package com.syrovio.unbounded.activity.homepage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.auction.AuctionListActivity;
import com.syrovio.unbounded.activity.base.TitleFragment;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.UserAuctionList;
import com.syrovio.unbounded.common.ui.util.SwitchViewUtil;

public class HomepageAuctionFragment extends TitleFragment {
    private static final String USER_ID = "USER_ID";
    private String userId;

    /**
     * Private and never changed in this class, so it stays 1 and every load takes the replace
     * branch in loadData.
     */
    private int currentPage = 1;


    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private HomepageAuctionAdapter mAdapter;

    /**
     * The click handler indexes this list by adapter position. It stays in step with the adapter
     * because loadData always updates the adapter from this same list.
     */
    private UserAuctionList userSetsList = new UserAuctionList();
    private SwitchViewUtil switchViewUtil;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 用户id
     * @return A new instance of fragment HomepageAuctionFragment.
     */
    public static HomepageAuctionFragment newInstance(String param1) {
        HomepageAuctionFragment fragment = new HomepageAuctionFragment();
        Bundle args = new Bundle();
        args.putString(USER_ID, param1);
        fragment.setArguments(args);
        return fragment;
    }



    public HomepageAuctionFragment() {
        // Required empty public constructor
    }

    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without arguments, userId stays null and is sent as-is in the request.
        if (getArguments() != null) {
            userId = getArguments().getString(USER_ID);
        }
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.homepage_auction_recylce);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new HomepageAuctionAdapter(getActivity());
        mAdapter.setOnItemClickListener(new HomepageAuctionAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // A tap during a layout change can report NO_POSITION; it is ignored so the list
                // lookup gets no invalid index.
                if (postion == RecyclerView.NO_POSITION) {
                    return;
                }
                UserAuctionList.Data item = userSetsList.data.get(postion);
                startActivity(AuctionListActivity.createIntent(getActivity(), item.c_auct_name, item.c_auct_id,item.user_id));


            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 means the content scrolled down and the bar drops. Any other dy,
                // including 0, raises the bar.
                super.onScrolled(recyclerView, dx, dy);
                // Calls the base method
                // If the scroll was downward
                if (dy > 0) {
                    ((HomepageActivity) getActivity()).dropFooter();

                    // Otherwise
                } else {
                    ((HomepageActivity) getActivity()).raiseFooter();
                }
            }
        });

        // Built over mContenView, the content area from TitleFragment, so the loading, empty and
        // error layouts replace only the list and not the title.
        switchViewUtil = new SwitchViewUtil(getActivity(), mContenView);
    }



    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume refreshes the list after returning from AuctionListActivity.
        loadData();
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.homepage_auction_recylce_layout;
    }

    private void loadData() {
        //发送网络请求
        String url = UserAuctionList.Input.getUrlWithParam(LoginUtils.getInstance().getSeesionToken(), currentPage, 40, userId);
        API.post(getActivity(), url, UserAuctionList.class, new API.SuccessListener<UserAuctionList>() {
            @Override
            public void onResponse(UserAuctionList response) {
                // Page 1 or below replaces the whole list. A later page would append its data to
                // the sets already held.
                if (currentPage <= 1) {
                    userSetsList = response;
                } else {
                    userSetsList.data.addAll(response.data);
                }
                mAdapter.update(userSetsList.data);
                // An empty result shows the empty layout, with reloadListener to retry.
                if (userSetsList.data.size() == 0) {
                    switchViewUtil.showCustomView(R.layout.homepage_layout_listview_empty, reloadListener);
                } else {
                    switchViewUtil.showMainView();
                }

            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                // When nothing has loaded yet, a failure shows the empty layout rather than the
                // error layout; only a failure with data already shown brings up the error layout.
                if (userSetsList.data.size() == 0) {
                    switchViewUtil.showCustomView(R.layout.homepage_layout_listview_empty, reloadListener);
                } else {
                    switchViewUtil.showCustomView(R.layout.homepage_layout_listview_error, reloadListener);
                }
            }
        });
    }

    /**
     * Shows the loading layout and requests the same page again.
     */
    private View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchViewUtil.showCustomView(R.layout.homepage_layout_listview_loading);
            loadData();
        }
    };
}
