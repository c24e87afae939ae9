/*
 * Shows the payment screen for a won auction and turns it into a paid order. It loads a pre-order
 * from the server for the auction in the launching intent and fills in the artwork, price and
 * delivery-address views. The user can then change the address through the address list, pick a
 * payment method from a dialog and tick the agreement box. Commit creates the order once and keeps
 * it in createOrder, so later taps restart payment for the same order id through the Alipay or
 * WeChat helper. refreshCommitButton and commmit test the same three conditions: the first only
 * changes how the button looks, and the second blocks with a toast.
 */
package com.syrovio.unbounded.activity.auction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.activity.order.AddressListActivity;
import com.syrovio.unbounded.activity.web.WebActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.AddressList;
import com.syrovio.unbounded.common.net.model.CreateOrder;
import com.syrovio.unbounded.common.net.model.GetAuctionJoins;
import com.syrovio.unbounded.common.net.model.GetAuctionPreOrder;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.util.SwitchViewUtil;
import com.syrovio.unbounded.common.utils.TextUtil;
import com.syrovio.unbounded.common.utils.pay.AlipayUtils;
import com.syrovio.unbounded.common.utils.pay.WxPayUtils;

import java.util.ArrayList;

public class OrderCommitActivity extends TitleActivity {

	/**
	 * Extra key for the Serializable auction record that createIntent stores and onCreate reads
	 * back.
	 */
	public static final String INPUT_DATA = "INPUT_DATA";

	/**
	 * The record must be Serializable, because onCreate reads it back with getSerializableExtra
	 * and casts it to GetAuctionJoins.Data.
	 */
	public static Intent createIntent(Context context, GetAuctionJoins.Data saleInfo) {
		Intent intent = new Intent(context, OrderCommitActivity.class);
		intent.putExtra(INPUT_DATA, saleInfo);
		return intent;
	}

	private TextView pay_text;
	private RecyclingImageView image_view;
	private TextView opus_title_view;
	private TextView author_view;
	private TextView description_view;
	private TextView price_view;
	private TextView address_text;
	private EditText note;
	private AlipayUtils alipayUtils;
	private WxPayUtils wxPayUtils;
	private SwitchViewUtil switchViewUtil;
	private CheckBox check_box;
	/**
	 * Starts as an empty record so that the rece_id checks in refreshCommitButton and commmit see
	 * an empty id before loading. It is later replaced by the server's saved address or by the
	 * address the user picks.
	 */
	private AddressList.Data address = new AddressList.Data();
	private GetAuctionJoins.Data data = new GetAuctionJoins.Data();
	private TextView commit;
	/**
	 * Until a response arrives, create_id is empty, so refreshView returns without touching the
	 * views.
	 */
	private GetAuctionPreOrder getPreOrder = new GetAuctionPreOrder();
	private TextView order_price;
	/**
	 * Stays null until the first successful create call. Once it is set, commmit skips creation
	 * and only restarts payment.
	 */
	private CreateOrder createOrder;
	private DialogUtil dialogUtil = new DialogUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_commit_activity);
		setTitleText("订单支付");
		// The auction id from this record drives loadData, and its user_info.user_id goes into the
		// create-order URL.
		data = (GetAuctionJoins.Data) getIntent().getSerializableExtra(INPUT_DATA);
		alipayUtils = new AlipayUtils(this);
		wxPayUtils = new WxPayUtils(this);
		image_view = (RecyclingImageView) findViewById(R.id.image_view);
		opus_title_view = (TextView) findViewById(R.id.opus_title_view);
		author_view = (TextView) findViewById(R.id.author_view);
		description_view = (TextView) findViewById(R.id.description_view);
		price_view = (TextView) findViewById(R.id.price_view);
		address_text = (TextView) findViewById(R.id.address_text);
		pay_text = (TextView) findViewById(R.id.pay_text);
		note = (EditText) findViewById(R.id.note);
		check_box = (CheckBox) findViewById(R.id.check_box);
		commit = (TextView) findViewById(R.id.commit);
		order_price = (TextView) findViewById(R.id.order_price);
		// Every one of these views, and the commit button, is handled in the onClick switch below.
		findViewById(R.id.pay_root).setOnClickListener(this);
		findViewById(R.id.address_root).setOnClickListener(this);
		findViewById(R.id.address_content).setOnClickListener(this);
		findViewById(R.id.check_text).setOnClickListener(this);
		commit.setOnClickListener(this);
		findViewById(R.id.look_agrree).setOnClickListener(this);

		// The loading layout covers the root view until loadData's callback swaps in either the
		// main view or an error layout.
		switchViewUtil = new SwitchViewUtil(this, mRootView);
		switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
		loadData();

		check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				refreshCommitButton();
			}
		});
		// Sets the button's first look from the checkbox, the still-empty address and the payment
		// label.
		refreshCommitButton();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes a waiting dialog that was left open while another screen, such as a payment
		// screen, was on top.
		dialogUtil.dismissWaitingDialog();
	}

	/**
	 * Posts the session token and auction id. On success it stores the pre-order and its address
	 * and shows the filled views. On failure it shows a toast and an error layout whose retry
	 * calls back here.
	 */
	private void loadData() {
		String url = GetAuctionPreOrder.Input.getUrlWithParam(
				LoginUtils.getInstance().getSeesionToken(), data.auction_id);
		API.post(this, url, GetAuctionPreOrder.class,
				new API.SuccessListener<GetAuctionPreOrder>() {

					@Override
					public void onResponse(GetAuctionPreOrder response) {
						getPreOrder = response;
						// The server's saved address may have an empty rece_id. In that case
						// refreshView shows the add-address row instead of the details.
						address = getPreOrder.rece_address;
						switchViewUtil.showMainView();
						refreshView();
					}
				}, new API.ErrorListener() {

					@Override
					public void onErrorResponse(APIError e) {
						dialogUtil.showToast(e.getErrorCode().getErrorInfo(),
								false);
						// The one error number tested here selects the order-timeout layout, and
						// every other error gets the generic error layout. Both layouts retry
						// through reloadListener.
						if (e.getErrorCode().getErrorNo().equals("M03015")) {
							switchViewUtil
									.showCustomView(
											R.layout.order_layout_listview_error_timeout,
											reloadListener);
						} else {
							switchViewUtil.showCustomView(
									R.layout.common_layout_listview_error,
									reloadListener);
						}
					}
				});
	}

	/**
	 * Retry handler for both error layouts: it shows the loading layout again and repeats the
	 * request.
	 */
	private View.OnClickListener reloadListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
			loadData();
		}
	};

	/**
	 * Does nothing until a pre-order with a non-empty create_id has loaded. This is why an address
	 * picked before loading finishes is not drawn yet.
	 */
	private void refreshView() {
		if (getPreOrder == null
				|| TextUtils.isEmpty(getPreOrder.create_id)) {
			return;
		}
		image_view.bind(getPreOrder.image_master_thumbnail.image_url,0,0);
		opus_title_view.setText(getPreOrder.name);
		author_view.setText(getPreOrder.author);
		description_view.setText(getPreOrder.author + " / "
				+ getPreOrder.size);
		// The same pay_money value, formatted by TextUtil, fills both the item price and the order
		// total.
		price_view.setText(TextUtil.formatPrice(String.valueOf(getPreOrder.pay_money)));
		order_price.setText(TextUtil.formatPrice(String.valueOf(getPreOrder.pay_money)));
		// An empty rece_id shows the add-address row and a filled one shows the details. Both rows
		// open the address list.
		if (TextUtils.isEmpty(address.rece_id)) {
			findViewById(R.id.address_root).setVisibility(View.VISIBLE);
			findViewById(R.id.address_content).setVisibility(View.GONE);
		} else {
			findViewById(R.id.address_root).setVisibility(View.GONE);
			findViewById(R.id.address_content).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.name)).setText(address.rece_name);
			((TextView) findViewById(R.id.phone)).setText(address.phone);
			((TextView) findViewById(R.id.address)).setText(address.city + "/"
					+ address.address);
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the title bar's left and right slots.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.check_text:
			// performClick toggles the checkbox and fires onCheckedChanged, so tapping the label
			// also refreshes the commit button.
			findViewById(R.id.check_box).performClick();
			break;
		case R.id.look_agrree:
			startActivity(WebActivity.createIntent(this,
					"http://agreements.example/api//buyer_agr.html"));
			break;
		case R.id.address_root:
		case R.id.address_content:
			// The picked address comes back in onActivityResult under REQUEST_CODE_ADDRESS.
			startActivityForResult(AddressListActivity.createIntent(this),
					REQUEST_CODE_ADDRESS);
			break;
		case R.id.pay_root:
			choosePay();
			break;
		case R.id.commit:
			commmit();
			break;

		default:
			break;
		}
	}

	/**
	 * The label text the user picks is itself the selection. It is stored in pay_text, and commmit
	 * compares it against the first label to choose the helper.
	 */
	private void choosePay() {

		final ArrayList<String> list = new ArrayList<String>();
		list.add("支付宝支付");
		list.add("微信支付");
		dialogUtil.showListDialog(this, null, null, null, list,
				new DialogUtil.ListItemClickListener() {

					@Override
					public void onItemClick(int position) {
						// position indexes the same list shown in the dialog. For example, 1
						// writes the second label into pay_text.
						pay_text.setText(list.get(position));
						refreshCommitButton();
					}
				});
	}

	/**
	 * Checks the agreement, then the address, then the payment label, and stops at the first one
	 * missing with a toast. If an order already exists it only restarts payment. Otherwise it
	 * creates the order and then starts payment.
	 */
	private void commmit() {
		if (!check_box.isChecked()) {
			dialogUtil.showToast("请先阅读购买协议", false);
			return;
		}
		if (TextUtils.isEmpty(address.rece_id)) {
			dialogUtil.showToast("请先填写地址", false);
			return;
		}
		if (TextUtils.isEmpty(pay_text.getText().toString())) {
			dialogUtil.showToast("请先选择支付方式", false);
			return;
		}
		if(createOrder!=null){
			// Only an exact match with the first list label uses the Alipay helper. Any other
			// non-empty label goes to the WeChat helper.
			if ("支付宝支付".equals(pay_text.getText().toString())) {// 支付宝
				alipayUtils.getAlipayParam(createOrder.order_id,1);
			} else {// 微信
				wxPayUtils.getPayParam(createOrder.order_id,1);
			}
			return;
		}
		// The request runs asynchronously, and both callbacks close this dialog.
		dialogUtil.showWaitingDialog(this, "正在提交");
		// The URL is built from the user id in the intent record, the chosen address id, the note
		// text, an empty string and the pre-order's auction id.
		String url = CreateOrder.Input.getUrlWithParam(data.user_info.user_id,
				address.rece_id, note.getText().toString(),
				"", getPreOrder.auction_id);

		API.post(this, url, CreateOrder.class,
				new API.SuccessListener<CreateOrder>() {

					@Override
					public void onResponse(CreateOrder response) {
						// The order is cached before payment starts, so a later commit tap pays
						// this same order instead of creating another.
						createOrder = response;
						dialogUtil.dismissWaitingDialog();
						if ("支付宝支付".equals(pay_text.getText().toString())) {// 支付宝
							alipayUtils.getAlipayParam(response.order_id,1);
						} else {// 微信
							wxPayUtils.getPayParam(response.order_id,1);
						}
					}
				}, new API.ErrorListener() {

					@Override
					public void onErrorResponse(APIError e) {
						// createOrder stays null after a failure, so the next commit tap tries to
						// create the order again.
						dialogUtil.dismissWaitingDialog();
						dialogUtil.showToast(e.getErrorCode().getErrorInfo());
					}
				});
	}

	/**
	 * Request code that ties the address-list result to this screen in onActivityResult.
	 */
	private final static int REQUEST_CODE_ADDRESS = 1000;
	/**
	 * Extra key under which the address list is expected to return the chosen AddressList.Data.
	 */
	public static final String RESULT_ADDREST = "RESULT_ADDREST";

	/**
	 * This only changes the button's colors. The button stays clickable in both states, and
	 * commmit repeats the same checks with toasts.
	 */
	private void refreshCommitButton() {
		if (!check_box.isChecked() || TextUtils.isEmpty(address.rece_id)
				|| TextUtils.isEmpty(pay_text.getText().toString())) {
			commit.setTextColor(0xff999999);
			commit.setBackgroundResource(R.drawable.bg_ovel_999);
		} else {
			commit.setTextColor(0xff000000);
			commit.setBackgroundResource(R.drawable.bg_ovel_black);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick keeps the current address.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ADDRESS:
				// The picked address replaces the current one. refreshView redraws it only if the
				// pre-order has loaded, but the button state is refreshed either way.
				address = (AddressList.Data) data
						.getSerializableExtra(RESULT_ADDREST);
				refreshView();
				refreshCommitButton();
				break;
			default:
				break;
			}
		}
	}

}
