/*
 * Shows the signed-in user's auction participations as list rows, with a status label and, for
 * auctions the user won, buttons to chat, cancel or order and pay. getView binds each row through
 * a cached Holder and resets the views it changes, because rows are recycled. All rows share the
 * three button listeners, and each listener reads its row's item from a view tag set during
 * binding. Cancelling posts a request and then asks the owning fragment to reload. Ordering opens
 * an order screen, and paying hands off to PayUtils.
 */
package com.syrovio.unbounded.activity.auction;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.im.ChatActivity;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.CancleJoinAuction;
import com.syrovio.unbounded.common.net.model.GetAuctionJoins;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.TextUtil;
import com.syrovio.unbounded.common.utils.pay.PayUtils;

import java.util.ArrayList;
import java.util.List;

public class AuctionJoinsAdapter extends BaseAdapter {

	/**
	 * The adapter's own list; update copies the given entries into it rather than keeping the
	 * caller's list.
	 */
	private ArrayList<GetAuctionJoins.Data> datas = new ArrayList<GetAuctionJoins.Data>();
	private Activity context;
	private DialogUtil dialogUtil = new DialogUtil();
	private AuctionJoinsFragment fragment;

	/**
	 * Shared by every row: the item comes from a tag keyed by the button's id, set in getView, so
	 * a recycled row always acts on the item it was last bound to.
	 */
	private View.OnClickListener button1Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			GetAuctionJoins.Data item = (GetAuctionJoins.Data) v.getTag(v.getId());
			context.startActivity(ChatActivity.createIntent(context,
					item.user_info.other_IM_username, null));
		}
	};

	private View.OnClickListener button2Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final GetAuctionJoins.Data item = (GetAuctionJoins.Data) v.getTag(v.getId());
			// Only the right button proceeds to doCancle; the message includes the item's
			// earnest_money.
			dialogUtil.showDialog(context, "取消拍卖", "取消", "确认",
					new DialogUtil.ButtonClickListener() {

						@Override
						public void OnRightButtonClick() {
							doCancle(item);
						}

						@Override
						public void OnLeftButtonClick() {
						}
					}, "示例平台将扣留您缴纳你保证金￥" + item.earnest_money);
		}
	};

	private View.OnClickListener button3Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			GetAuctionJoins.Data item = (GetAuctionJoins.Data) v.getTag(v.getId());
			// Three cases: is_order > 0 with is_pay <= 0 pays (e.g. is_order 1, is_pay 0),
			// is_order > 0 with is_pay > 0 does nothing, and is_order <= 0 opens order
			// confirmation.
			if (item.is_order > 0) {
				if (item.is_pay <= 0) {
					doPay(item);
				}
			} else {
				commitOrder(item);
			}
		}
	};

	/**
	 * The context comes from fragment.getActivity() at construction, so the fragment must already
	 * be attached; the fragment builds this in initView.
	 */
	public AuctionJoinsAdapter(AuctionJoinsFragment fragment) {
		this.fragment = fragment;
		this.context = fragment.getActivity();
	}

	public void update(List<GetAuctionJoins.Data> datas) {
		// Clearing before adding means a reply that carries every loaded page replaces the rows
		// rather than duplicating them.
		this.datas.clear();
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public GetAuctionJoins.Data getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;

		// Views are inflated and looked up only for a new row; recycled rows reuse the Holder
		// stored in the tag.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.auction_join_fragment_item, null);

			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.tranction = (TextView) convertView
					.findViewById(R.id.tranction);
			// Keeps the layout's original label colors so every later bind can restore them after
			// the state-3 branches recolor the label.
			holder.tranctionColor = holder.tranction.getTextColors();
			holder.img = (RecyclingImageView) convertView.findViewById(R.id.img);

			holder.button_root = convertView.findViewById(R.id.button_root);
			holder.button1 = (TextView) convertView.findViewById(R.id.button1);
			holder.button2 = (TextView) convertView.findViewById(R.id.button2);
			holder.button3 = (TextView) convertView.findViewById(R.id.button3);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		GetAuctionJoins.Data item = getItem(position);

		holder.name.setText(item.author_name + "的作品");
		holder.price.setText("成交价格：" + TextUtil.formatPrice(item.final_price));

		// The time line only applies when my_state is 2, and it is hidden again when
		// order_time_out is empty.
		if (item.my_state == 2) {
			holder.time.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(item.order_time_out)) {
				holder.time.setText("付款结束时间：已结束");
			} else {
				holder.time.setVisibility(View.GONE);
			}
		} else {
			holder.time.setVisibility(View.GONE);
		}

		// Reset on each bind because a recycled row may still show the buttons or color of a
		// previous item.
		holder.button_root.setVisibility(View.GONE);
		holder.tranction.setTextColor(holder.tranctionColor);

		// Each auction_state from 0 to 4 picks a label; any other value leaves the text the
		// recycled row already had.
		if (item.auction_state == 1) {
			holder.tranction.setText("未开始");
		} else if (item.auction_state == 0) {
			holder.tranction.setText("已删除");
		} else if (item.auction_state == 2) {
			holder.tranction.setText("拍卖中");
		} else if (item.auction_state == 3) {
			// Only my_state 2 in a finished auction gets the action buttons; other users see the
			// grey ended label.
			if (item.my_state == 2) {
				holder.button_root.setVisibility(View.VISIBLE);
				holder.tranction.setText("竞拍成功");
				holder.tranction.setTextColor(Color.BLACK);

				holder.button1.setVisibility(View.VISIBLE);
				holder.button2.setVisibility(View.VISIBLE);
				holder.button3.setVisibility(View.VISIBLE);

				holder.button1.setTag(holder.button1.getId(), item);
				holder.button1.setOnClickListener(button1Click);

				holder.button2.setTag(holder.button2.getId(), item);
				holder.button2.setOnClickListener(button2Click);

				holder.button3.setTag(holder.button3.getId(), item);
				holder.button3.setOnClickListener(button3Click);

				// Button layout: no order yet shows all three, with button3 for confirming the
				// order; ordered but unpaid keeps all three, with button3 for payment; paid leaves
				// only button1.
				if (item.is_order > 0) {
					if (item.is_pay > 0) {
						holder.button2.setVisibility(View.GONE);
						holder.button3.setVisibility(View.GONE);
					} else {
						holder.button3.setText("去支付");
					}
				} else {
					holder.button3.setText("确认下单");
				}
			} else {
				holder.tranction.setText("拍卖结束");
				holder.tranction.setTextColor(0xff999999);
			}
		} else if (item.auction_state == 4) {
			holder.tranction.setText("已取消");
		}

		// Runs for every row, so image_master_thumbnail must be present on each item.
		holder.img.bind(item.image_master_thumbnail.image_url, 0, 0);

		return convertView;
	}

	private void doCancle(GetAuctionJoins.Data item) {

		// The waiting dialog is dismissed on both the success and error paths.
		dialogUtil.showWaitingDialog(context, "正在取消");

		String url = CancleJoinAuction.Input.getUrlWithParam(item.auction_id);

		API.post(context, url, CancleJoinAuction.class,
				new API.SuccessListener<CancleJoinAuction>() {
					@Override
					public void onResponse(CancleJoinAuction response) {
						dialogUtil.dismissWaitingDialog();
						dialogUtil.showToast("取消成功");
						// Reloads through the fragment, which fetches whatever page currentPage
						// currently holds.
						fragment.loadData();
					}
				}, new API.ErrorListener() {
					@Override
					public void onErrorResponse(APIError e) {
						dialogUtil.dismissWaitingDialog();
						dialogUtil.showToast(e.getErrorCode().getErrorInfo());
					}
				});
	}

	private void commitOrder(GetAuctionJoins.Data item) {
		context.startActivity(OrderCommitActivity.createIntent(context, item));
	}

	private void doPay(GetAuctionJoins.Data item) {
		// Payment is driven by the order id.
		PayUtils.pay(context, item.order_id, 1);
	}

	/**
	 * Views looked up once per inflated row, plus the label's original colors.
	 */
	static class Holder {
		TextView name;
		TextView price;
		TextView time;

		TextView tranction;
		ColorStateList tranctionColor;
		RecyclingImageView img;

		View button_root;
		TextView button1;
		TextView button2;
		TextView button3;
	}
}
