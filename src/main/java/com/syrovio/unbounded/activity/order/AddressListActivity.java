/*
 * Shows the user's saved delivery addresses and returns the one tapped to the calling screen. The
 * list is fetched from the server on creation and again on every resume, so addresses added on the
 * add-address screen appear on return. Pull-down is off; the list view's update callback only
 * triggers a fresh fetch. Each response replaces the held list, and the adapter and pull view are
 * refreshed from it.
 */
package com.syrovio.unbounded.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.AddressList;
import com.syrovio.unbounded.common.ui.list.ListPullView;

public class AddressListActivity extends TitleActivity {
	private ListPullView listPullView;
	private AddressListAdapter adapter;
	private ListView listView;
	private AddressList addressList = new AddressList();

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, AddressListActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_select_sets);

		setTitleText("选择收货地址");
		setRightText("添加");

		listPullView = (ListPullView) findViewById(R.id.list);
		// With pull-down disabled, refreshes come from the update callback and from onResume.
		listPullView.setCanPullDown(false);
		listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
			@Override
			public void onUpdate(boolean isMore) {
				loadData();
			}
		});

		listView = listPullView.getListView();

		// An empty view of fixed height used as a top spacer; as a header it shifts item positions
		// by one.
		View headerView = new View(this);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelOffset(
						R.dimen.add_sets_header_height)));
		listView.addHeaderView(headerView);

		adapter = new AddressListAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The item is read through the ListView's own adapter, which accounts for the
				// header, so positions line up with the data. The spacer is not an
				// AddressList.Data, so the instanceof check ignores taps on it.
				Object obj = listView.getAdapter().getItem(position);
				if (obj != null && obj instanceof AddressList.Data) {
					AddressList.Data item = (AddressList.Data) obj;
					Intent intent = new Intent();
					// The address is returned under this key exactly as spelled; any reader of the
					// result must use the same string.
					intent.putExtra("RESULT_ADDREST", item);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		loadData();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// With entries already held the view is dragged down; with none it is prepared to load.
		// Either way a fetch follows.
		if (addressList.data.size() > 0) {
			listPullView.dragDown();
		} else {
			listPullView.prepareLoad(Integer.MAX_VALUE);
		}
		loadData();
	}

	@Override
	public void onRightClicked(View view) {
		super.onRightClicked(view);
		// Started without asking for a result, so a new address shows up through the reload in
		// onResume.
		startActivity(AddAddressActivity.createIntent(this));
	}

	private void loadData() {
		String url = AddressList.Input.getUrlWithParam();
		API.post(this, url, AddressList.class, new API.SuccessListener<AddressList>() {
			@Override
			public void onResponse(AddressList response) {
				// The response replaces the held list. The error branch later uses it to decide
				// whether the view counts as empty.
				addressList = response;
				
				adapter.update(response.data);
				
				listPullView.refresh(response.data.isEmpty(), false, false);
			}
		}, new API.ErrorListener() {
			@Override
			public void onErrorResponse(APIError e) {
				String errorNo = e.getErrorCode().getErrorNo();
				// This error code is handled like an empty list. Other errors keep whatever list
				// was last loaded and report its emptiness.
				if ("M06004".equals(errorNo)) {
					listPullView.refresh(true, false, false);
				} else {
					listPullView.refresh(addressList.data.isEmpty(), 
							addressList.data.isEmpty(), false);
				}
			}
		});
	}
}
