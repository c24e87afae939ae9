/*
 * Shows the auction rows returned for the session token in a pull-to-refresh list with a blank
 * spacer at the top, 20 rows per page. initView only builds the views. Loading starts in onResume,
 * and later pulls page through the same loadData, which replaces userSetsList on page 1 and
 * appends to it afterwards. Tapping a row opens the auction detail screen for its auction_id.
 */
package com.syrovio.unbounded.activity.auction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleFragment;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.GetAuctionCares;
import com.syrovio.unbounded.common.ui.list.ListPullView;

public class AuctionCaresFragment extends TitleFragment {
	public static AuctionCaresFragment newInstance() {
		return new AuctionCaresFragment();
	}

	@Override
	protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listPullView = (ListPullView) mRootView.findViewById(R.id.list);
		// This first listener calls loadData without touching currentPage; a second listener is
		// registered below.
		listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
			@Override
			public void onUpdate(boolean isMore) {
				loadData();
			}
		});
		listView = listPullView.getListView();

		// A plain view with a fixed height from a dimension resource gives top spacing above the
		// first row.
		View headerView = new View(getActivity());
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.goods_sets_header)));
		listView.addHeaderView(headerView);

		listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.goods_sets_list_divide));
		// This listener adjusts currentPage before loading: load-more adds one and refresh goes
		// back to 1.
		listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
			@Override
			public void onUpdate(boolean isMore) {
				if (isMore) {
					currentPage++;
				} else {
					currentPage = 1;
				}
				loadData();
			}
		});
		adapter = new AuctionCaresAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The spacer header was added without data, so its item is null and the type check
				// skips it. Data rows start at position 1.
				Object obj = listView.getAdapter().getItem(position);
				if (obj != null && obj instanceof GetAuctionCares.Data) {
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
		// The list loads here, not in initView, so it reloads every time the fragment resumes,
		// starting again from page 1.
		currentPage = 1;
		loadData();
	}

	@Override
	protected int getMainLayoutId() {
		return R.layout.user_goods_sets_fragment;
	}

	private AuctionCaresAdapter adapter;
	private ListPullView listPullView;
	private ListView listView;

	private int currentPage = 1;

	private void loadData() {
		// The request URL is built from the page number, a page size of 20 and the session token,
		// which is passed twice.
		String url = GetAuctionCares.Input.getUrlWithParam(currentPage, 20, LoginUtils.getInstance().getSeesionToken(), LoginUtils.getInstance().getSeesionToken());
		API.post(getActivity(), url, GetAuctionCares.class, new API.SuccessListener<GetAuctionCares>() {
			@Override
			public void onResponse(GetAuctionCares response) {
				// Example: after onResume loads page 1, a load-more fetches page 2 and appends its
				// rows, giving 40 rows if both pages were full.
				if (currentPage > 1) {
					userSetsList.data.addAll(response.data);
				} else {
					userSetsList = response;
				}
				adapter.update(userSetsList.data);
				// Load-more stays available while the current page is below total_page.
				listPullView.refresh(userSetsList.data.isEmpty(), false, currentPage < response.total_page);
			}
		}, new API.ErrorListener() {
			@Override
			public void onErrorResponse(APIError e) {
				// An error leaves the loaded rows in place and stops further paging.
				listPullView.refresh(userSetsList.data.isEmpty(), userSetsList.data.isEmpty(), false);
			}
		});
	}

	/**
	 * Rows loaded so far. A page-1 response replaces it and later pages grow it.
	 */
	private GetAuctionCares userSetsList = new GetAuctionCares();
}
