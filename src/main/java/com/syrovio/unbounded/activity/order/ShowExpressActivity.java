/*
 * A screen that shows the shipment tracking for one order, identified by the order id in its
 * launching intent. A header with the carrier, tracking number, order number and payment type sits
 * above a list of tracking entries. Each load fetches the full record, fills the header, and
 * replaces the list. A failed load keeps the last successful record on screen, or shows the empty
 * state if none has arrived.
 */
package com.syrovio.unbounded.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.GetOrderExpress;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.list.ListPullView;

public class ShowExpressActivity extends TitleActivity {
	private static final String INPUT_ITEM="INPUT_ITEM";

	private ListView listView;
	private ListPullView listPullView;
	private ExpressListAdapter adapter;
	private DialogUtil dialogUtil = new DialogUtil();
	private TextView company;
	private TextView express_code;
	private TextView order_code;
	private TextView pay;
	private View headerView;
	private GetOrderExpress getOrderExpress;
	private String order_id;
	
	public static Intent createIntent(Context context,String order_id){
		Intent intent=new Intent(context,ShowExpressActivity.class);
		intent.putExtra(INPUT_ITEM, order_id);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_layout);
		setTitleText("物流跟踪");
		// The order id is required to build the request URL in loadData.
		order_id=getIntent().getStringExtra(INPUT_ITEM);
		// Must run before addHeaderView below, which needs the inflated header.
		initHeader();
		
		listPullView=(ListPullView)findViewById(R.id.list);
		// Only pulling for more triggers a reload here, and it refetches the whole record because
		// the request has no page.
		listPullView.setCanPullDown(false);
		listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
			
			@Override
			public void onUpdate(boolean isMore) {
				loadData();
			}
		});
		
		listView=listPullView.getListView();
		// Added before setAdapter, which older ListView versions require for headers.
		listView.addHeaderView(headerView);
		adapter=new ExpressListAdapter(this);
		listView.setAdapter(adapter);
		
		listPullView.prepareLoad(Integer.MAX_VALUE);

		loadData();
	}
	
	private void initHeader(){
		headerView=View.inflate(this, R.layout.order_show_express_header_activity, null);
		company=(TextView)headerView.findViewById(R.id.company);
		express_code=(TextView)headerView.findViewById(R.id.express_code);
		order_code=(TextView)headerView.findViewById(R.id.order_code);
		pay=(TextView)headerView.findViewById(R.id.pay);
	}
	
	private void loadData(){
		String url=GetOrderExpress.Input.getUrlWithParam(order_id);
		API.post(this, url, GetOrderExpress.class, new API.SuccessListener<GetOrderExpress>() {
			@Override
			public void onResponse(GetOrderExpress response) {
				
				// Kept so a later failed reload can still show this data.
				getOrderExpress = response;
				refreshHeaderView();
				adapter.update(getOrderExpress.express.data);
				// Tracking arrives in one response, so no further pages are reported.
				listPullView.refresh(false, false, false);
			}
		}, new API.ErrorListener() {
			@Override
			public void onErrorResponse(APIError e) {
				// nothing loaded yet: show the empty error state
				if (getOrderExpress == null) {
					listPullView.refresh(true, true, false);
					return;
				}
				// Shows the last successful tracking entries; the empty and error flags are set
				// only when those entries are empty.
				adapter.update(getOrderExpress.express.data);
				listPullView.refresh(getOrderExpress.express.data.isEmpty(), getOrderExpress.express.data.isEmpty(), false);
			}
		});
	}

	private void refreshHeaderView() {
		// The guard lets this be called before any response arrives without touching a null
		// record.
		if (getOrderExpress != null) {
			company.setText(getOrderExpress.express_name);
			express_code.setText(getOrderExpress.order_express_id);
			order_code.setText(getOrderExpress.order_id);
			pay.setText(getOrderExpress.pay_type);
		}
	}
}
