/*
 * Shows a paged list of users fetched for the id passed in the INPUT_ID extra, loading 20 rows per
 * page from the server. A pull-to-refresh list drives paging: a refresh resets currentPage to 1
 * and a load-more request advances it, and both call loadData. Each response either replaces or
 * extends userFollowList, and then the whole accumulated list is pushed to the adapter. Tapping a
 * row opens that user's homepage.
 */
package com.syrovio.unbounded.activity.auction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.activity.homepage.HomepageActivity;
import com.syrovio.unbounded.common.im.IMUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.AuctionFollowList;
import com.syrovio.unbounded.common.ui.list.ListPullView;

public class AllFollowingActivity extends TitleActivity {
	private static final String INPUT_ID = "INPUT_ID";

	private ListPullView listPullView;
	private ListView listView;
	private AllFollowingAdapter adapter;
	/**
	 * Page that the next loadData call requests. It must be set before the call, because the
	 * response handler also reads it to choose between replacing and appending.
	 */
	private int currentPage = 1;
	/**
	 * Rows accumulated across pages. A page-1 response replaces it and later pages extend it.
	 */
	private AuctionFollowList userFollowList = new AuctionFollowList();
	private String create_id;

	public static Intent createIntent(Context context, String create_id) {
		Intent intent = new Intent(context, AllFollowingActivity.class);
		intent.putExtra(INPUT_ID, create_id);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		create_id = getIntent().getStringExtra(INPUT_ID);
		setContentView(R.layout.user_follow_activity);
		setTitleText("所有关注人");

		listPullView = (ListPullView) findViewById(R.id.list);
		listView = listPullView.getListView();
		listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.list_divide));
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
		adapter = new AllFollowingAdapter(AllFollowingActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read through the list's own adapter and its type is checked, so a
				// position whose item is not a Data row opens nothing.
				Object obj = listView.getAdapter().getItem(position);
				if (obj != null && obj instanceof AuctionFollowList.Data) {
					AuctionFollowList.Data item = (AuctionFollowList.Data) obj;
					startActivity(HomepageActivity.createIntent(AllFollowingActivity.this, item.user_info.user_id));
				}
			}
		});
		// The first page loads right away, without waiting for a pull.
		loadData();
		listPullView.prepareLoad(10);
	}

	private void loadData() {
		// Example: after a refresh and three load-more pulls the request asks for page 4, which is
		// rows 61 to 80.
		String url = AuctionFollowList.Input.getUrlWithParam(create_id, currentPage, 20);
		API.post(AllFollowingActivity.this, url, AuctionFollowList.class, new API.SuccessListener<AuctionFollowList>() {
			@Override
			public void onResponse(AuctionFollowList response) {
				if (currentPage > 1) {
					userFollowList.data.addAll(response.data);
				} else {
					userFollowList = response;
				}
				// Only the newly received rows go to the IM user-info update; earlier pages were
				// handled when they arrived.
				for (AuctionFollowList.Data item : response.data) {
					IMUtils.updateUserInfoByIM(item.user_info.other_IM_username);
				}
				adapter.update(userFollowList.data);
				// More pages are offered while currentPage is below total_page, so on page 3 of 3
				// load-more stops.
				listPullView.refresh(userFollowList.data.isEmpty(), false, currentPage < response.total_page);
			}
		}, new API.ErrorListener() {
			@Override
			public void onErrorResponse(APIError e) {
				// On failure the accumulated rows stay as they were and further paging is switched
				// off.
				listPullView.refresh(userFollowList.data.isEmpty(), userFollowList.data.isEmpty(), false);
			}
		});
	}

}
