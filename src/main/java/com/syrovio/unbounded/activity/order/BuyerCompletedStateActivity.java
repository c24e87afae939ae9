/*
 * Shows one buyer order's detail screen and offers the action that fits its state. onCreate reads
 * the list item from the intent, sets a first title from it, binds the views and shows a loading
 * layout. Each onResume then fetches the full order by id, and on success stores it in response
 * and calls refreshView, which fills the work info, dates and state buttons. For states 0 and 2, a
 * Handler counts down the remaining time once a minute on the commit button. Clicks are dispatched
 * by view id and the fetched order_state to pay, cancel, remind, confirm, extend or edit-for-sale.
 */
package com.syrovio.unbounded.activity.order;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.add.AddWorksActivity;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.activity.works.WorksDetailActivity;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.ConfirmGoods;
import com.syrovio.unbounded.common.net.model.ExtendConfirmGoods;
import com.syrovio.unbounded.common.net.model.GetOrderById;
import com.syrovio.unbounded.common.net.model.RemindSeller;
import com.syrovio.unbounded.common.net.model.ShowBuyOrderAll;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.util.SwitchViewUtil;
import com.syrovio.unbounded.common.utils.DateUtils;
import com.syrovio.unbounded.common.utils.TextUtil;
import com.syrovio.unbounded.common.utils.pay.PayUtils;

public class BuyerCompletedStateActivity extends TitleActivity {

	private DialogUtil dialogUtil = new DialogUtil();
	private static final String INPUT_ITEM = "INPUT_ITEM";
	/**
	 * Order summary passed in from the list; it supplies the order id for the fetch and is still
	 * read by refreshView's completed-state check.
	 */
	private ShowBuyOrderAll.Data item;
	private TextView author_view, opus_title_view, description_view, price_view;
	private TextView create_date, date, cancel_date, commit, commit_left,
			send_date;
	private ImageView state_image;
	private RecyclingImageView image_view;
	private TextView order_number;
	private TextView pay_way;
	private TextView copy;
	private SwitchViewUtil switchViewUtil;
	/**
	 * Null until the first successful fetch; refreshView, the countdown handler and onClick all
	 * read it, and the handler decrements its over_time in place.
	 */
	private GetOrderById response;

	/**
	 * The item goes in as an extra and is read back in onCreate with getSerializableExtra, so Data
	 * must stay Serializable.
	 */
	public static Intent createIntent(Context context, ShowBuyOrderAll.Data item) {
		Intent intent = new Intent(context, BuyerCompletedStateActivity.class);
		intent.putExtra(INPUT_ITEM, item);
		return intent;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume makes the screen show the new state after returning from the
		// payment or cancel screens.
		loadData();
	}

	/**
	 * On success it swaps the loading or error layout for the main view before refreshView fills
	 * it; on failure it shows a toast and the error layout, leaving response as it was.
	 */
	private void loadData() {
		String url = GetOrderById.Input.getUrlWithParam(item.order_id);
		API.post(this, url, GetOrderById.class,
				new API.SuccessListener<GetOrderById>() {
					@Override
					public void onResponse(GetOrderById response) {
						BuyerCompletedStateActivity.this.response = response;
						switchViewUtil.showMainView();
						refreshView();
					}
				}, new API.ErrorListener() {
					@Override
					public void onErrorResponse(APIError e) {
						dialogUtil.showToast(e.getErrorCode().getErrorInfo());
						switchViewUtil
								.showCustomView(R.layout.common_layout_listview_error);
					}
				});
	}

	/**
	 * is_cancel is tested first, so a cancelled order gets the cancelled title whatever its
	 * order_state; a state outside 0–3 leaves the title unchanged.
	 */
	private void refreshTitle() {
		if (response.is_cancel == 1) {
			setTitleText("已取消订单");
		} else if (response.order_state == 0) {
			setTitleText("待支付订单");
		} else if (response.order_state == 1) {
			setTitleText("卖家未发货订单");
		} else if (response.order_state == 2) {
			setTitleText("卖家已发货订单");
		} else if (response.order_state == 3) {
			setTitleText("已完成订单");
		}

	}

	/**
	 * Rebuilds the whole screen from response, setting every row's visibility explicitly, so
	 * repeated calls after each resume or extension don't keep stale rows.
	 */
	private void refreshView() {
		refreshTitle();
		copy.setOnClickListener(this);
		// 作品图标
		image_view.bind(response.create.image_master_thumbnail.image_url, 0, 0);
		// 作品标题
		opus_title_view.setText(response.create.name);
		// 作品作者
		author_view.setText(response.create.author);
		// 作品作者,年代,分类及尺寸描述
		if (TextUtils.isEmpty(response.create.year)) {
			// Without a year the description has three parts, e.g. "Author / Oil / 50x60"; with a
			// year it is inserted after the author.
			description_view.setText(response.create.author + " / "
					+ response.create.create_classify_name + " / "
					+ response.create.size);
		} else {
			description_view.setText(response.create.author + " / "
					+ response.create.year + " / "
					+ response.create.create_classify_name + " / "
					+ response.create.size);
		}
		// 作品价格
		price_view.setText(TextUtil.formatPrice(response.create.price));
		((TextView) findViewById(R.id.message)).setText(response.message);
		// Cancelled orders show only the creation and cancel dates; payment, shipping, status
		// image and action buttons are all hidden.
		if (response.is_cancel > 0) {
			order_number.setText(response.order_id);
			((View) create_date.getParent()).setVisibility(View.VISIBLE);
			create_date.setText(response.created_at_str);
			((View) cancel_date.getParent()).setVisibility(View.VISIBLE);
			cancel_date.setText(DateUtils.formatDate(response.overtime));
			((View) date.getParent()).setVisibility(View.GONE);
			((View) send_date.getParent()).setVisibility(View.GONE);
			((View) state_image.getParent()).setVisibility(View.GONE);
			((View) commit.getParent()).setVisibility(View.GONE);
			findViewById(R.id.pay_line).setVisibility(View.GONE);
			findViewById(R.id.pay_container).setVisibility(View.GONE);
		} else {
			// The noinfo row is shown only when express.states is exactly "201".
			if ("201".equals(response.express.states)) {
				((View) findViewById(R.id.noinfo).getParent())
						.setVisibility(View.VISIBLE);
			} else {
				((View) findViewById(R.id.noinfo).getParent())
						.setVisibility(View.GONE);
			}
			// 订单号
			order_number.setText(response.order_id);
			// 日期
			if (!TextUtils.isEmpty(response.created_at_str)) {
				((View) create_date.getParent()).setVisibility(View.VISIBLE);
				create_date.setText(response.created_at_str);
			} else {
				((View) create_date.getParent()).setVisibility(View.GONE);
			}
			// Each date row is shown only when its string is non-empty, so an unpaid order has no
			// payment-date row.
			if (!TextUtils.isEmpty(response.pay_time_str)) {
				((View) date.getParent()).setVisibility(View.VISIBLE);
				date.setText(response.pay_time_str);
			} else {
				((View) date.getParent()).setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(response.send_time_str)) {
				((View) send_date.getParent()).setVisibility(View.VISIBLE);
				send_date.setText(response.send_time_str);
			} else {
				((View) send_date.getParent()).setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(response.pay_type_str)) {
				findViewById(R.id.pay_line).setVisibility(View.VISIBLE);
				findViewById(R.id.pay_container).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.pay_way))
						.setText(response.pay_type_str);
			} else {
				findViewById(R.id.pay_line).setVisibility(View.GONE);
				findViewById(R.id.pay_container).setVisibility(View.GONE);
			}

			// State 0 (awaiting payment): the left button becomes "cancel order", and the commit
			// button gets its text from the countdown.
			if (response.order_state == 0) {
				((View) send_date.getParent()).setVisibility(View.GONE);
				((View) state_image.getParent()).setVisibility(View.VISIBLE);
				((View) commit.getParent()).setVisibility(View.VISIBLE);
				state_image.setImageResource(R.drawable.buyer_unpay);
				commit_left.setVisibility(View.VISIBLE);
				commit_left.setText("取消订单");
				commit.setVisibility(View.VISIBLE);
				// Only states 0 and 2 start the countdown, because only they have a deadline shown
				// on the commit button.
				refreshRemainTime();
			} else if (response.order_state == 1) {
				((View) send_date.getParent()).setVisibility(View.GONE);
				((View) commit.getParent()).setVisibility(View.VISIBLE);
				commit.setVisibility(View.VISIBLE);
				commit.setText("催卖家发货");
				commit_left.setVisibility(View.GONE);
				((View) state_image.getParent()).setVisibility(View.VISIBLE);
				// State 1 (not shipped) has a single "remind seller" button.
				state_image.setImageResource(R.drawable.buyer_unsend);
			} else if (response.order_state == 2) {
				((View) send_date.getParent()).setVisibility(View.VISIBLE);
				((View) state_image.getParent()).setVisibility(View.VISIBLE);
				state_image.setImageResource(R.drawable.buyer_sended);
				((View) commit.getParent()).setVisibility(View.VISIBLE);
				commit_left.setVisibility(View.VISIBLE);
				// State 2 (shipped): the left button extends the receipt period, and the commit
				// button confirms receipt with countdown text.
				commit_left.setText("延长收货");
				commit.setVisibility(View.VISIBLE);
				refreshRemainTime();
			} else if (response.order_state == 3) {
				((View) send_date.getParent()).setVisibility(View.VISIBLE);
				((View) state_image.getParent()).setVisibility(View.VISIBLE);
				state_image.setImageResource(R.drawable.buyer_complete);
				// These conditions read the list item passed in, not the fetched response; if any
				// holds, state 3 shows no "edit for sale" button.
				if (item.is_cancel > 0
						|| item.create.transaction_state == 1
						|| item.order_state == 1) {
					((View) commit.getParent()).setVisibility(View.GONE);
				} else {
					((View) commit.getParent()).setVisibility(View.VISIBLE);
					commit_left.setVisibility(View.GONE);
					commit.setVisibility(View.VISIBLE);
					commit.setText("编辑出售");
				}

			}
		}
	}

	private final int MSG_REFRESH_REMAINTIME = 1000;
	/**
	 * Each tick re-renders the commit text, subtracts 60 from over_time and reschedules itself in
	 * one minute, so over_time is counted in seconds. For example, 150 shows 150, then 90, then
	 * 30, and the next tick sees -30 and disables the button with the expired text.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_REFRESH_REMAINTIME:
				// The order_state test stops the ticks on their own if a reload has moved the
				// order out of states 0 and 2.
				if (response.order_state == 0) {
					// 订单到期后
					if (response.over_time <= 0) {
						commit.setEnabled(false);
						commit.setText(Html
								.fromHtml(getString(R.string.order_pay_overtime)));
					} else {
						commit.setText(Html.fromHtml(getString(
								R.string.order_pay_remain,
								DateUtils.getInterval1(response.over_time))));
						// Decrementing the stored value instead of refetching keeps the countdown
						// local; a later loadData replaces response with a fresh over_time.
						response.over_time -= 60;
						sendEmptyMessageDelayed(MSG_REFRESH_REMAINTIME,
								1 * 60 * 1000);
					}
				} else if (response.order_state == 2) {
					// 订单到期后
					if (response.over_time <= 0) {
						commit.setEnabled(false);
						commit.setText(Html
								.fromHtml(getString(R.string.order_pay_complete_overtime)));
					} else {
						commit.setText(Html.fromHtml(getString(
								R.string.order_pay_complete_remain,
								DateUtils.getInterval1(response.over_time))));
						response.over_time -= 60;
						sendEmptyMessageDelayed(MSG_REFRESH_REMAINTIME,
								1 * 60 * 1000);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Every resume calls refreshView and so this method; without removeMessages, each call would
	 * add a chain and over_time would drop faster than real time.
	 */
	private void refreshRemainTime() {
		// 只保留一个倒计时
		mHandler.removeMessages(MSG_REFRESH_REMAINTIME);
		mHandler.sendEmptyMessage(MSG_REFRESH_REMAINTIME);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending tick so the handler does not update views of a destroyed activity.
		mHandler.removeMessages(MSG_REFRESH_REMAINTIME);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_state_complete_activity);
		// Must be read before onResume, because loadData needs item.order_id.
		item = (ShowBuyOrderAll.Data) getIntent().getSerializableExtra(INPUT_ITEM);
		// Gives a title at once from the list data; refreshTitle later overwrites it from the
		// fetched order.
		if (item.is_cancel == 1) {
			setTitleText("已取消订单");
		} else if (item.order_state == 0) {
			setTitleText("待支付订单");
		} else if (item.order_state == 1) {
			setTitleText("卖家未发货订单");
		} else if (item.order_state == 2) {
			setTitleText("卖家已发货订单");
		} else if (item.order_state == 3) {
			setTitleText("已完成订单");
		}
		state_image = (ImageView) findViewById(R.id.state_image);
		/** 订单信息 **/
		order_number = ((TextView) findViewById(R.id.order_number));
		create_date = ((TextView) findViewById(R.id.create_date));
		date = ((TextView) findViewById(R.id.date));
		cancel_date = ((TextView) findViewById(R.id.cancel_date));
		pay_way = ((TextView) findViewById(R.id.pay_way));
		send_date = ((TextView) findViewById(R.id.send_date));
		/** 作品信息 **/
		// 标题
		opus_title_view = (TextView) findViewById(R.id.opus_title_view);
		// 作者
		author_view = (TextView) findViewById(R.id.author_view);
		// 描述
		description_view = (TextView) findViewById(R.id.description_view);
		// 价格
		price_view = (TextView) findViewById(R.id.price_view);
		copy = (TextView) findViewById(R.id.copy);
		commit = (TextView) findViewById(R.id.commit);
		commit_left = (TextView) findViewById(R.id.commit_left);
		image_view = (RecyclingImageView) findViewById(R.id.image_view);
		// The content area, commit, left button and later copy all route to this activity's
		// onClick.
		findViewById(R.id.content_container).setOnClickListener(this);
		commit.setOnClickListener(this);
		commit_left.setOnClickListener(this);

		switchViewUtil = new SwitchViewUtil(this, mContentView);
		// The loading layout stays until loadData's callback switches to the main or error view.
		switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.content_container:
			startActivity(WorksDetailActivity.createIntent(this,
					response.create_id));
			break;
		case R.id.commit:
			if (response.order_state == 1) {
				remindSeller();
			} else if (response.order_state == 0) {
				PayUtils.pay(this, response.order_id, 1);
			} else if (response.order_state == 3) {
				startActivity(AddWorksActivity.createIntent(this,
						response.create_id, true, false));
			} else if (response.order_state == 2) {
				confirmOrder();
			}
			break;
		case R.id.copy:
			// Copies the shown order number rather than response.order_id, which is the same text
			// set in refreshView.
			ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			cm.setText(order_number.getText());
			dialogUtil.showToast("订单号已经复制", true);
			break;
		case R.id.commit_left:
			if (response.order_state == 0) {
				cancleOrder();
			} else if (response.order_state == 2) {
				extendOrder();
			}
			break;
		}
	}

	/**
	 * On success it only shows a toast; the screen keeps its old state until the next resume
	 * triggers loadData.
	 */
	private void confirmOrder() {
		dialogUtil.showWaitingDialog(this, "正在确认交易");
		String url = ConfirmGoods.Input.getUrlWithParam(response.order_id);
		API.post(this, url, ConfirmGoods.class,
				new API.SuccessListener<ConfirmGoods>() {
					@Override
					public void onResponse(ConfirmGoods response) {
						dialogUtil.dismissWaitingDialog();
						dialogUtil.showToast("确认交易成功");
					}
				}, new API.ErrorListener() {
					@Override
					public void onErrorResponse(APIError e) {
						dialogUtil.dismissWaitingDialog();
						dialogUtil.showToast(e.getErrorCode().getErrorInfo());
					}
				});

	}

	/**
	 * On success it calls loadData, which fetches the new deadline and restarts the countdown
	 * through refreshView.
	 */
	private void extendOrder() {
		dialogUtil.showWaitingDialog(this, "正在延长收货");
		String url = ExtendConfirmGoods.Input.getUrlWithParam(response.order_id);
		API.post(this, url, ExtendConfirmGoods.class,
				new API.SuccessListener<ExtendConfirmGoods>() {
					@Override
					public void onResponse(ExtendConfirmGoods response) {
						loadData();
						dialogUtil.dismissWaitingDialog();
						dialogUtil.showToast("延长收货成功");
					}
				}, new API.ErrorListener() {
					@Override
					public void onErrorResponse(APIError e) {
						dialogUtil.dismissWaitingDialog();
						dialogUtil.showToast(e.getErrorCode().getErrorInfo());
					}
				});

	}

	/**
	 * Cancellation happens on another screen; this one sees the result through the reload in
	 * onResume.
	 */
	private void cancleOrder() {
		startActivity(CancleOrderActivity.createIntent(this, response.order_id));
	}

	/**
	 * Success or failure only dismisses the dialog and shows a toast; no state is changed here.
	 */
	private void remindSeller() {
		dialogUtil.showWaitingDialog(this, "正在请求");
		String url = RemindSeller.Input.getUrlWithParam(response.order_id);
		API.post(this, url, RemindSeller.class,
				new API.SuccessListener<RemindSeller>() {
					@Override
					public void onResponse(RemindSeller response) {
						dialogUtil.dismissWaitingDialog();
						dialogUtil.showToast("已帮您通知卖家发货，请耐心等待");
					}
				}, new API.ErrorListener() {
					@Override
					public void onErrorResponse(APIError e) {
						dialogUtil.dismissWaitingDialog();
						dialogUtil.showToast(e.getErrorCode().getErrorInfo());
					}
				});

	}

}
