/*
 * Shows a paged list of auction items fetched from the server with the session token, 20 per page,
 * in a pull-to-refresh list; tapping a row opens the auction detail screen for its auction_id. A
 * pull refresh resets the page counter to 1 and load-more advances it, then both call loadData,
 * whose reply either replaces the held list (page 1) or adds to it. The list is reloaded from page
 * 1 on every resume, so the listeners, onResume and the reply callbacks all share currentPage and
 * the held data.
 */
package com.syrovio.unbounded.activity.exhibition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.auction.AuctionDetailActivity;
import com.syrovio.unbounded.activity.base.TitleFragment;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.GetAuctionCares;
import com.syrovio.unbounded.common.ui.list.ListPullView;

public class CollectFragment extends TitleFragment {
	private ListPullView listPullView;
    /**
     * Page to request next, counted from 1; reset to 1 by a refresh and by onResume, and
     * incremented before each load-more request.
     */
    private int currentPage = 1;
    private ListView listView;
    private CollectAdapter adapter;

    /**
     * Starts as an empty reply object; the page-1 reply replaces it, and later pages extend its
     * data list in place.
     */
    private GetAuctionCares userSetsList = new GetAuctionCares();

    public static CollectFragment newInstance(){
        CollectFragment fragment = new CollectFragment();
        return fragment;
    }

    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	listPullView = (ListPullView) mRootView.findViewById(R.id.list);
    	listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean isMore) {
                loadData();
            }
        });
        listView = listPullView.getListView();

        // An empty view of fixed height added as a header gives the list top spacing; it takes
        // list position 0, so the item positions seen in the click listener are offset by one.
        View headerView = new View(getActivity());
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.goods_sets_header)));
        listView.addHeaderView(headerView);
        listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.goods_sets_list_divide));

        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean isMore) {
                // Load-more moves to the next page and a pull refresh starts over; after pages 1
                // and 2, load-more requests page 3.
                if (isMore)
                    currentPage++;
                else
                    currentPage = 1;
                loadData();
            }
        });
        adapter = new CollectAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getAdapter() returns the header-wrapping adapter, so position already counts the
                // header; tapping the header yields no Data item, and the type check skips it.
                Object obj = listView.getAdapter().getItem(position);
                if (null != obj && obj instanceof GetAuctionCares.Data) {
                	GetAuctionCares.Data item = (GetAuctionCares.Data) obj;
                    startActivity(AuctionDetailActivity.createIntent(getActivity(), item.auction_id));
                }
            }
        });
        listPullView.prepareLoad(10);
        
    }
    
    @Override
    public void onResume() {
    	super.onResume();
        // Reloads on every resume, starting again from page 1.
        currentPage = 1;
        loadData();
    }

    private void loadData() {
    	String url = GetAuctionCares.Input.getUrlWithParam(currentPage, 20, LoginUtils.getInstance().getSeesionToken(), LoginUtils.getInstance().getSeesionToken());
    	
        API.post(getActivity(), url, GetAuctionCares.class, new API.SuccessListener<GetAuctionCares>() {
            @Override
            public void onResponse(GetAuctionCares response) {
                // Page 1 replaces the held reply and later pages add their items to it, so after
                // two pages of 20 the adapter gets all 40.
                if(currentPage <= 1){
                	userSetsList = response;
                } else {
                	userSetsList.data.addAll(response.data);
                }
                adapter.update(userSetsList.data);
                // The last argument says whether more pages exist: page 2 of total_page 3 gives
                // true, page 3 of 3 gives false.
                listPullView.refresh(userSetsList.data.isEmpty(), false,currentPage < response.total_page);
            }
         }, new API.ErrorListener() {
             @Override
             public void onErrorResponse(APIError error) {
            	 // On failure the held items stay on screen; the list is told only whether it is
            	 // empty, and no further pages are offered.
            	 listPullView.refresh(userSetsList.data.isEmpty(),userSetsList.data.isEmpty(),false);
             }
         });
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.user_goods_sets_fragment;
    }
}
