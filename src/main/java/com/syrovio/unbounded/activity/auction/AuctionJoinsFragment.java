/*
 * Hosts the list of auctions the user joined, loading it page by page from the server and handing
 * the accumulated entries to AuctionJoinsAdapter. Pull-to-refresh resets to page 1 and load-more
 * advances currentPage before loadData runs. Resuming the fragment also reloads from page 1. The
 * adapter's cancel action calls back into loadData. A page-1 reply replaces the kept response, and
 * later pages append to it.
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
import com.syrovio.unbounded.common.net.model.GetAuctionJoins;
import com.syrovio.unbounded.common.ui.list.ListPullView;

public class AuctionJoinsFragment extends TitleFragment {

	private ListPullView listPullView;
	private ListView listView;

	/**
	 * 1-based page index; loadData requests 20 entries per page.
	 */
	private int currentPage = 1;
	private AuctionJoinsAdapter adapter;

	/**
	 * Holds every entry loaded so far; the adapter and the empty checks in loadData both read its
	 * data list.
	 */
	private GetAuctionJoins userSetsList = new GetAuctionJoins();

	public static AuctionJoinsFragment newInstance() {
		AuctionJoinsFragment fragment = new AuctionJoinsFragment();
		return fragment;
	}

	@Override
	protected void initView(ViewGroup mRootView, LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		listPullView = (ListPullView) mRootView.findViewById(R.id.list);
		listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
			@Override
			public void onUpdate(boolean isMore) {
				loadData();
			}
		});
		listView = listPullView.getListView();

		// 添加header view
		View headerView = new View(getActivity());
		// The blank header adds top spacing, but it also shifts list positions by one.
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelOffset(R.dimen.goods_sets_header)));
		listView.addHeaderView(headerView);
		listView.setDividerHeight(getResources().getDimensionPixelOffset(
				R.dimen.goods_sets_list_divide));

		// isMore advances to the next page, while a plain refresh starts again from page 1.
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

		adapter = new AuctionJoinsAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads from the list's adapter, whose positions include the header, so the
				// instanceof check skips any row that is not an auction entry.
				Object obj = listView.getAdapter().getItem(position);
				if (obj != null && obj instanceof GetAuctionJoins.Data) {
					GetAuctionJoins.Data item = (GetAuctionJoins.Data) obj;
					startActivity(AuctionDetailActivity.createIntent(
							getActivity(), item.auction_id));
				}
			}
		});

		listPullView.prepareLoad(10);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list reloads from page 1 each time the fragment resumes.
		currentPage = 1;
		loadData();
	}

	public void loadData() {
		String url = GetAuctionJoins.Input.getUrlWithParam(currentPage, 20,
				LoginUtils.getInstance().getSeesionToken(), LoginUtils
						.getInstance().getSeesionToken());

		API.post(getActivity(), url, GetAuctionJoins.class,
				new API.SuccessListener<GetAuctionJoins>() {
					@Override
					public void onResponse(GetAuctionJoins response) {

						// Page 1 (or lower) replaces the kept response; later pages append their
						// entries to it.
						if (currentPage <= 1) {
							userSetsList = response;
						} else {
							userSetsList.data.addAll(response.data);
						}
						adapter.update(userSetsList.data);
						// The last argument turns false once the loaded page reaches total_page,
						// e.g. page 3 of 3.
						listPullView.refresh(userSetsList.data.isEmpty(),
								false, currentPage >= response.total_page ? false : true);
					}
				}, new API.ErrorListener() {

					@Override
					public void onErrorResponse(APIError e) {
						// The empty state reflects entries already loaded, so a failed later page
						// keeps the existing rows.
						listPullView.refresh(userSetsList.data.isEmpty(),
								userSetsList.data.isEmpty(), false);
					}
				});

	}

	@Override
	protected int getMainLayoutId() {
		// Reuses the layout from the goods sets list, which provides the R.id.list pull view.
		return R.layout.user_goods_sets_fragment;
	}

}
