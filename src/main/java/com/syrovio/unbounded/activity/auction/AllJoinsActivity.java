/*
 * Shows a paged list of users fetched for the id passed in the INPUT_ID extra, 20 rows per page,
 * using the joins list endpoint and AllJoinAdapter. Pull-to-refresh resets currentPage to 1 and
 * load-more advances it. Each loadData response replaces userFollowList for page 1 or appends to
 * it otherwise, and then the whole accumulated list goes to the adapter. Tapping a row opens the
 * user's homepage.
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
import com.syrovio.unbounded.common.net.model.AuctionJoinsList;
import com.syrovio.unbounded.common.ui.list.ListPullView;

public class AllJoinsActivity extends TitleActivity {
	private static final String INPUT_ID = "INPUT_ID";
	private ListPullView listPullView;
	private ListView listView;
	private AllJoinAdapter adapter;
	private int currentPage = 1;
	/**
	 * Holds all joins rows loaded so far. Page 1 replaces it and later pages append to it.
	 */
	private AuctionJoinsList userFollowList = new AuctionJoinsList();
	private String create_id;

	public static Intent createIntent(Context context, String create_id) {
		Intent intent = new Intent(context, AllJoinsActivity.class);
		intent.putExtra(INPUT_ID, create_id);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		create_id = getIntent().getStringExtra(INPUT_ID);
		setContentView(R.layout.user_follow_activity);
		setTitleText("全部参与者");

		listPullView = (ListPullView) findViewById(R.id.list);
		listView = listPullView.getListView();
		listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.list_divide));
		listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
			@Override
			public void onUpdate(boolean isMore) {
				// The page number changes before loadData runs, because both the request URL and
				// the response handler read currentPage.
				if (isMore) {
					currentPage++;
				} else {
					currentPage = 1;
				}
				loadData();
			}
		});
		adapter = new AllJoinAdapter(AllJoinsActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only items of the Data type open a homepage; any other item is ignored.
				Object obj = listView.getAdapter().getItem(position);
				if (obj != null && obj instanceof AuctionJoinsList.Data) {
					AuctionJoinsList.Data item = (AuctionJoinsList.Data) obj;
					startActivity(HomepageActivity.createIntent(AllJoinsActivity.this, item.user_info.user_id));
				}
			}
		});
		loadData();
		listPullView.prepareLoad(10);
	}

	private void loadData() {
		String url = AuctionJoinsList.Input.getUrlWithParam(create_id, currentPage, 20);
		API.post(AllJoinsActivity.this, url, AuctionJoinsList.class, new API.SuccessListener<AuctionJoinsList>() {
			@Override
			public void onResponse(AuctionJoinsList response) {
				// Example: after a refresh and two load-more pulls, page 1 replaces the list with
				// 20 rows, and pages 2 and 3 append to reach 60.
				if (currentPage > 1) {
					userFollowList.data.addAll(response.data);
				} else {
					userFollowList = response;
				}
				// Each newly received user's IM username is sent for an IM user-info update.
				for (AuctionJoinsList.Data item : response.data) {
					IMUtils.updateUserInfoByIM(item.user_info.other_IM_username);
				}
				adapter.update(userFollowList.data);
				// Load-more stays available while currentPage is below total_page.
				listPullView.refresh(userFollowList.data.isEmpty(), false, currentPage < response.total_page);
			}
		}, new API.ErrorListener() {
			@Override
			public void onErrorResponse(APIError e) {
				// On failure the loaded rows remain and paging is turned off. The first two flags
				// both reflect whether nothing has been loaded.
				listPullView.refresh(userFollowList.data.isEmpty(), userFollowList.data.isEmpty(), false);
			}
		});
	}

}
