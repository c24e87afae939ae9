/*
 * Loads recommended users for the logged-in session and shows them in a grid. initView builds the
 * adapter and loads once, and onResume loads again. Each reply, cached or fresh, replaces
 * userRecommendList and hands its data to the adapter, while errors are ignored, so the grid keeps
 * its last contents.
 */
package com.syrovio.unbounded.activity.works;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.GridView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleFragment;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.UserRecommendList;

/**
 * 推荐艺术家
 */
public class WorksRecommendFragment extends TitleFragment {

    private GridView gridView;

    private WorksRecommendsAdapter adapter;

    /**
     * Non-null from the start and replaced by each reply.
     */
    private UserRecommendList userRecommendList = new UserRecommendList();

    public static WorksRecommendFragment newInstance() {
        return new WorksRecommendFragment();
    }

    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Grid and adapter are set up before loadData, so a reply always has an adapter to fill.
        gridView = (GridView) mRootView.findViewById(R.id.gridview);
        adapter = new WorksRecommendsAdapter(this, getActivity());
        gridView.setAdapter(adapter);

        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    public void loadData() {
        // The session token is passed for both URL parameters.
        String url = UserRecommendList.Input.getUrlWithParam(LoginUtils.getInstance().getSeesionToken(), LoginUtils.getInstance().getSeesionToken());

        API.post(getActivity(), url, UserRecommendList.class, new API.SuccessListener<UserRecommendList>() {
            @Override
            public void onResponse(UserRecommendList response) {
                userRecommendList = response;
                adapter.update(userRecommendList.data);
            }

            @Override
            public void onCacheResponse(UserRecommendList response) {
                super.onCacheResponse(response);
                onResponse(response);
            }
        }, new API.ErrorListener() {
            // Errors change nothing on screen.
            @Override
            public void onErrorResponse(APIError error) {

            }
        }, true);

    }

    @Override
    protected int getMainLayoutId() {
        // Layout that must contain the gridview id looked up in initView.
        return R.layout.user_goods_recommend_fragment;
    }
}
