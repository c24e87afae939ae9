/*
 * Shows a paged list of recommended organizations for one type, loading 20 per page into a
 * pull-to-refresh list. initView reads the type argument, ties the pull view's update callback to
 * the page counter, and loads page 1 with the cache allowed. Each response either replaces the
 * accumulated result (page 1) or is appended to it. The whole list then goes to the adapter, and
 * the pull view is told whether it is empty and whether more pages remain. A failed load rolls the
 * page counter back.
 */
package com.syrovio.unbounded.activity.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleFragment;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.GetRecommendOrg;
import com.syrovio.unbounded.common.ui.list.ListPullView;

import java.util.ArrayList;

/**
 * ReCommend Organization Listview
 */
public class RecommendOrgListFragment extends TitleFragment {
    private static final String USER_DATA = "USER_DATA";
    private ListView listView;
    private RecommendOrgListAdapter adapter;
    private ListPullView listPullView;
    private GetRecommendOrg.Type_list data;
    /**
     * getInterfaceById accumulates rows across pages. getRecommendOrg keeps the last successful
     * response so the error path can reuse its page counts.
     */
    private GetRecommendOrg getInterfaceById = new GetRecommendOrg();
    private GetRecommendOrg getRecommendOrg=new GetRecommendOrg();
    /**
     * 1-based number of the last requested page. It is incremented on load-more, reset on refresh
     * and decremented on failure.
     */
    private int currentPage = 1;

    /**
     * The type travels in the arguments as a Serializable. initView reads it back, and loadData
     * needs its type_id to build the URL.
     */
    public static RecommendOrgListFragment newInstance(GetRecommendOrg.Type_list data) {
        RecommendOrgListFragment fragment = new RecommendOrgListFragment();
        Bundle args = new Bundle();
        args.putSerializable(USER_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.recommend_org_list_layout;
    }

    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            data = (GetRecommendOrg.Type_list) getArguments().getSerializable(USER_DATA);
        }
        listPullView = (ListPullView) mRootView.findViewById(R.id.recommend_list);

        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean isMore) {
                // Load-more asks for the next page, and a refresh starts over from page 1. Both
                // load without the cache.
                if (isMore) {
                    currentPage++;
                } else {
                    currentPage = 1;
                }
                loadData(false);
            }
        });

        listView = listPullView.getListView();
        adapter = new RecommendOrgListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.goods_sets_list_divide));

        listPullView.prepareLoad(0);

        // The first load allows the cache, so a cached page can be shown through onCacheResponse.
        loadData(true);
    }

    public void loadData(final boolean cache) {

        // The page size is fixed at 20, so currentPage 3 asks the server for its third page of 20.
        String url = GetRecommendOrg.Input.getUrlWithParam(data.type_id, currentPage, 20);
        API.post(getActivity(), url, GetRecommendOrg.class, new API.SuccessListener<GetRecommendOrg>() {
            @Override
            public void onResponse(GetRecommendOrg response) {
                // Page 1 replaces the accumulated result, so a refresh drops old rows. Later pages
                // are appended to it.
                if (currentPage <= 1) {
                    getInterfaceById = response;
                } else {
                    getInterfaceById.content.data.addAll(response.content.data);
                }
                adapter.update((ArrayList) getInterfaceById.content.data);
                getRecommendOrg = response;
                // The first flag reports an empty list and the third reports more pages. For
                // example, current_page 2 of total_page 2 gives false.
                listPullView.refresh(getInterfaceById.content.data.size() == 0, false, response.current_page >= response.total_page ? false : true);
            }

            @Override
            public void onCacheResponse(GetRecommendOrg response) {
                super.onCacheResponse(response);
                // Cached responses take the same merge path as network ones.
                onResponse(response);
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                // Rolling the page back makes the next load-more ask for the same page again. The
                // counter never goes below 1.
                if (currentPage > 1) {
                    currentPage--;
                }
                // The failed request has no page counts, so the last successful response decides
                // whether more pages remain.
                listPullView.refresh(getInterfaceById.content.data.size() == 0, false, getRecommendOrg.current_page >= getRecommendOrg.total_page ? false : true);
            }
        }, cache);
    }
}
