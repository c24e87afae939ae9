/*
 * Shows one user's posts in a vertical list through HomepageDynamicAdapter, with the user id read
 * from fragment arguments. Every onResume requests the current page and allows a cached reply
 * first; each reply either replaces the held response for page 1 or appends to it, and the whole
 * list is then handed to the adapter. SwitchViewUtil swaps between the list and the empty, error
 * or loading layouts, whose reload action requests again without the cache. Tapping a row opens
 * that post's detail screen by message_id.
 */
package com.syrovio.unbounded.activity.homepage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleFragment;
import com.syrovio.unbounded.activity.dynamic.NewDynamicDetailActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.ShowMyDynamic;
import com.syrovio.unbounded.common.ui.util.SwitchViewUtil;

public class HomepageDynamicFragment extends TitleFragment{

	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;

	private HomepageDynamicAdapter adapter;

	private int currentPage = 1;

	private ShowMyDynamic response = new ShowMyDynamic();

	private SwitchViewUtil switchViewUtil;
	private String userId;

	private static final String USER_ID = "USER_ID";

	/**
	 * Keeps the id in the arguments so it survives fragment recreation. initView reads it back and
	 * leaves userId null when there are no arguments.
	 */
	public static HomepageDynamicFragment newInstance(String userId) {
		HomepageDynamicFragment fragment = new HomepageDynamicFragment();
		Bundle args = new Bundle();
		args.putString(USER_ID, userId);
		fragment.setArguments(args);
		return fragment;
	}

    @Override
	protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			userId = getArguments().getString(USER_ID);
		}

		mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.homepage_dynamic_recylce);
		// use this setting to improve performance if you know that changes
		// in content do not change the layout size of the RecyclerView
		mRecyclerView.setHasFixedSize(true);

		// use a linear layout manager
		mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);

		adapter = new HomepageDynamicAdapter(getActivity());
		mRecyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new HomepageDynamicAdapter.MyItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// A tap can arrive while the row is being removed or is not yet laid out, which
				// yields NO_POSITION.
				if (position == RecyclerView.NO_POSITION) {
					return;
				}
				// Indexes the fragment's held response, whose data list is what loadData last
				// passed to adapter.update.
				ShowMyDynamic.Data item = response.data.get(position);
				startActivity(NewDynamicDetailActivity.createIntent(getActivity(), item.message_id));
			}
		});

		switchViewUtil = new SwitchViewUtil(getActivity(), mContenView);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every return to the screen, passing true so a cached reply may show first.
		loadData(true);
	}

	@Override
	protected int getMainLayoutId() {
		return R.layout.homepage_dynamic_recylce_layout;
	}

	/**
	 * cache is passed through to API.post. A cached reply goes through onCacheResponse to
	 * onResponse, so on page 1 the cached list shows first and is then replaced by the network
	 * reply.
	 */
	private void loadData(boolean cache) {
		final String url = ShowMyDynamic.Input.getUrlWithParam(LoginUtils.getInstance().getSeesionToken(), currentPage, 40, userId);
        API.post(getActivity(), url, ShowMyDynamic.class, new API.SuccessListener<ShowMyDynamic>() {
            @Override
            public void onResponse(ShowMyDynamic response) {
                // Page 1 replaces the whole response; a later page appends its data onto the held
                // list.
                if (currentPage <= 1) {
                    HomepageDynamicFragment.this.response = response;
                } else {
                    HomepageDynamicFragment.this.response.data.addAll(response.data);
                }

                adapter.update(HomepageDynamicFragment.this.response.data);
                // The empty check looks at this reply's data, not at the merged list.
                if (response.data.size() == 0) {
                    switchViewUtil.showCustomView(R.layout.homepage_layout_listview_empty, reloadListener);
                } else {
                    switchViewUtil.showMainView();
                }
            }

            @Override
            public void onCacheResponse(ShowMyDynamic response) {
                super.onCacheResponse(response);
                onResponse(response);
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                // When nothing is held yet, the empty layout is shown; when data is already held,
                // the error layout is shown. Both get reloadListener as their retry action.
                if (response.data.size() == 0)
                    switchViewUtil.showCustomView(R.layout.homepage_layout_listview_empty, reloadListener);
                else
                    switchViewUtil.showCustomView(R.layout.homepage_layout_listview_error, reloadListener);
            }
        }, cache);
    }

    private View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows the loading layout, then requests with cache false so the retry does not use a
            // cached reply.
            switchViewUtil.showCustomView(R.layout.homepage_layout_listview_loading);
            loadData(false);
        }
    };

}
