/*
 * Lists enterprise types fetched from the server and returns the tapped one to the caller. The
 * result is set with RESULT_OK and holds the Type under "RESULT_TYPE", the key
 * AuthEnterpriseFragment reads. onCreate sets up the list and the pull view and then starts the
 * first load.
 */
package com.syrovio.unbounded.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.GetEnterpriseType;
import com.syrovio.unbounded.common.ui.list.ListPullView;

public class AuthEnterpriseTypeActivity extends TitleActivity {

	private ListPullView listPullView;

	private ListView listView;

	private AuthEnterpriseTypeAdapter adapter;

	/**
	 * Holds the last successful response. It starts as a fresh instance so the error handler has
	 * an object to read before any load has succeeded.
	 */
	private GetEnterpriseType getTypes = new GetEnterpriseType();

	public static Intent createIntent(Context context){

		Intent intent = new Intent(context, AuthEnterpriseTypeActivity.class);

		return intent;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_auth_type);

		setTitleText("企业类型");

		listPullView = (ListPullView) findViewById(R.id.list);

		// Pull-down is turned off. Any update from the pull view reloads the full list, whatever
		// the value of isMore.
		listPullView.setCanPullDown(false);
		listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
			public void onUpdate(boolean isMore) {
				loadData();
			}
		});

		listView = listPullView.getListView();

		// The blank header adds top spacing and shifts every item position by one.
		View header = new View(this);
		header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.add_sets_header_height)));
		listView.addHeaderView(header);

		adapter = new AuthEnterpriseTypeAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The item comes from the list's own adapter, which includes the header, so
				// position lines up with it. Tapping the header gives a non-Type item, and the
				// instanceof check ignores it.
				Object object = listView.getAdapter().getItem(position);
				if (object != null && object instanceof GetEnterpriseType.Type) {

					GetEnterpriseType.Type type = (GetEnterpriseType.Type) object;

					Intent data = new Intent();
					data.putExtra("RESULT_TYPE", type);
					setResult(RESULT_OK, data);
					finish();

				}


			}
		});

		loadData();

		listPullView.prepareLoad(Integer.MAX_VALUE);
	}

	private void loadData() {

		String url = GetEnterpriseType.Input.getUrlWithParam();

		API.post(this, url, GetEnterpriseType.class, new API.SuccessListener<GetEnterpriseType>() {
			@Override
			public void onResponse(GetEnterpriseType response) {

				getTypes = response;

				adapter.update(response.data);

				listPullView.refresh(response.data.isEmpty(), false, false);
			}

		}, new API.ErrorListener() {

			@Override
			public void onErrorResponse(APIError e) {
				// On error the list shown stays as it was, and refresh is told whether the last
				// loaded list is empty.
				listPullView.refresh(getTypes.data.isEmpty(), getTypes.data.isEmpty(), false);
			}

		});
	}


}
