/*
 * Shows a paged, pull-to-refresh list of buyer orders fetched from a URL given at creation.
 * Pulling down resets to page 1, and loading more advances currentPage. loadData fetches 20 orders
 * for that page, replaces or extends userCollectList, pushes the whole list to BuyerListAdapter
 * and tells the pull view whether more pages remain. Tapping a row opens that order's detail
 * screen.
 */
package com.syrovio.unbounded.activity.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleFragment;
import com.syrovio.unbounded.common.im.IMUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.ShowBuyOrderAll;
import com.syrovio.unbounded.common.ui.list.ListPullView;

public class BuyerListFragment extends TitleFragment {
    /**
     * Argument key under which newInstance stores the order list URL and initView reads it back.
     */
    private static final String INPUT_URL = "INPUT_URL";
    /**
     * The 1-based page of the latest request; the success and error handlers read it after the
     * call returns.
     */
    private int currentPage = 1;
    /**
     * Every order loaded so far across pages; onResume tests its size to tell a first show from a
     * return.
     */
    private ShowBuyOrderAll userCollectList = new ShowBuyOrderAll();

    public static BuyerListFragment newInstance(String url) {
        BuyerListFragment fragment = new BuyerListFragment();
        Bundle args = new Bundle();
        args.putSerializable(INPUT_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    private ListPullView listPullView;
    private ListView listView;
    private BuyerListAdapter adapter;

    private String url;

    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        url = getArguments().getString(INPUT_URL);
        listPullView = (ListPullView) mRootView.findViewById(R.id.list);
        listView = listPullView.getListView();
        listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.list_divide));
        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean isMore) {
                // The page changes before loadData so the request asks for the new page; the error
                // handler undoes an increment.
                if (isMore) {
                    currentPage++;
                } else {
                    currentPage = 1;
                }
                loadData(false);
            }
        });
        adapter = new BuyerListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = listView.getAdapter().getItem(position);
                // The list's adapter may wrap BuyerListAdapter with header or footer rows; the
                // type check skips positions that are not orders.
                if (obj != null && obj instanceof ShowBuyOrderAll.Data) {
                    startActivity(BuyerCompletedStateActivity.createIntent(getActivity(), (ShowBuyOrderAll.Data) obj));
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first show the list is empty, so the loading state is shown and the cache may be
        // used. Later resumes reload page 1 from the network only.
        if (userCollectList.data.size() == 0) {
            listPullView.prepareLoad(0);
            loadData(true);
        } else {
            currentPage = 1;
            loadData(false);
        }
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.list_layout;
    }

    private void loadData(boolean cache) {

        // The endpoint goes into a static field of ShowBuyOrderAll.Input, which every user of that
        // class shares, so it is set right before each getUrlWithParam call.
        ShowBuyOrderAll.Input.URL = url;
        String url = ShowBuyOrderAll.Input.getUrlWithParam(20, currentPage);
        API.post(getActivity(), url, ShowBuyOrderAll.class, new API.SuccessListener<ShowBuyOrderAll>() {
            @Override
            public void onResponse(ShowBuyOrderAll response) {
                // Page 1 replaces the whole list; a later page is appended to it.
                if (currentPage <= 1) {
                    userCollectList = response;
                } else {
                    userCollectList.data.addAll(response.data);
                }

                // The seller's IM name for each order on this page is handed to IMUtils so chat
                // details stay current.
                for (ShowBuyOrderAll.Data item : response.data) {
                    IMUtils.updateUserInfoByIM(item.sale_info.IM_username);
                }

                adapter.update(userCollectList.data);
                // More pages remain while currentPage is below total_page; for example page 3 of 3
                // turns load-more off.
                listPullView.refresh(userCollectList.data.isEmpty(), false,
                        currentPage >= response.total_page ? false : true);

            }

            @Override
            public void onCacheResponse(ShowBuyOrderAll response) {
                super.onCacheResponse(response);
                // A cached reply goes through the same path as a network reply, so with
                // currentPage 1 it replaces the list too.
                onResponse(response);
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                // A failed load-more steps back a page so the next attempt asks for the same page.
                // The error state shows only when nothing has loaded.
                if (currentPage > 1) {
                    currentPage--;
                }
                listPullView.refresh(userCollectList.data.isEmpty(),
                        userCollectList.data.isEmpty(), false);
            }
        }, cache);

    }


}
