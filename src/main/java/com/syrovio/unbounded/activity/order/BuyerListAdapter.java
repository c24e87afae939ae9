/*
 * Binds a buyer's orders to list rows. Each row shows the seller's avatar and name, the artwork's
 * thumbnail, title, author, description and price, plus two buttons whose labels and visibility
 * depend on the order's cancel flag and state. The owner pushes a new list through update, and
 * getView reuses row views through a Holder kept as the view tag. Both buttons carry their row's
 * order as a keyed tag. Two shared listeners read that tag back on a tap to open chat with the
 * seller, or to pay, confirm or edit according to the state.
 */
package com.syrovio.unbounded.activity.order;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.BitmapTransformerFactory;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.add.AddWorksActivity;
import com.syrovio.unbounded.common.im.ChatActivity;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.ConfirmGoods;
import com.syrovio.unbounded.common.net.model.ExtendConfirmGoods;
import com.syrovio.unbounded.common.net.model.ShowBuyOrderAll;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.AvatarUtils;
import com.syrovio.unbounded.common.utils.TextUtil;
import com.syrovio.unbounded.common.utils.pay.AlipayUtils;
import com.syrovio.unbounded.common.utils.pay.PayUtils;

import java.util.ArrayList;
import java.util.List;

public class BuyerListAdapter extends BaseAdapter {
    /**
     * The adapter keeps its own list; update replaces the contents of this list, never the
     * reference.
     */
    private ArrayList<ShowBuyOrderAll.Data> datas = new ArrayList<>();
    private Activity context;
    /**
     * One dialog helper serves the waiting dialogs and toasts of every network call this adapter
     * starts.
     */
    private DialogUtil dialogUtil = new DialogUtil();
    /**
     * A single circle transformer is reused for every avatar load, so each avatar is drawn round.
     */
    BitmapTransformerFactory.CircleBitmapTransformer transformer = new BitmapTransformerFactory.CircleBitmapTransformer();
    private AlipayUtils alipayUtils;

    public BuyerListAdapter(Activity context) {
        this.context = context;
        alipayUtils = new AlipayUtils(context);
    }

    /**
     * Clears this list and copies the given one into it, so later changes to the caller's list
     * don't show until update is called again; a null list fails at addAll.
     */
    public void update(List<ShowBuyOrderAll.Data> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ShowBuyOrderAll.Data getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A view is inflated only when there is none to recycle; its child views are looked up
        // once and cached in a Holder kept as the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.user_order_all_fragment_item, null);
            holder = new Holder();

            holder.name_view = (TextView) convertView.findViewById(R.id.name_view);
            holder.avatar_view = (RecyclingImageView) convertView.findViewById(R.id.avatar_view);
            holder.image_view = (RecyclingImageView) convertView.findViewById(R.id.image_view);
            holder.order_state = (TextView) convertView.findViewById(R.id.order_state);
            holder.opus_title_view = (TextView) convertView.findViewById(R.id.opus_title_view);
            holder.author_view = (TextView) convertView.findViewById(R.id.author_view);
            holder.description_view = (TextView) convertView.findViewById(R.id.description_view);
            holder.price_view = (TextView) convertView.findViewById(R.id.price_view);
            holder.cancel_view = (Button) convertView.findViewById(R.id.cancel_view);
            holder.contanct_view = (Button) convertView.findViewById(R.id.contanct_view);


            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final ShowBuyOrderAll.Data item = getItem(position);
        holder.avatar_view.bind(item.headerImg, R.drawable.icon_avatar_default, R.drawable.icon_avatar_default, transformer);

        // The avatar tap is wired to the seller's id, not the buyer's.
        AvatarUtils.bindClick(holder.avatar_view, item.seller_id);
        holder.name_view.setText(item.user_name);

        // The order is stored under the button's own id, a resource id as setTag(int, Object)
        // requires. Views are recycled, so the tag and listener are set again on every bind and a
        // tap acts on the order the row shows now.
        holder.contanct_view.setTag(holder.contanct_view.getId(), item);
        holder.contanct_view.setOnClickListener(contantClick);

        holder.cancel_view.setTag(holder.cancel_view.getId(), item);
        holder.cancel_view.setOnClickListener(cancleClick);
        // A cancelled order shows only "contact seller". Otherwise state 0 offers "pay now", state
        // 1 hides the second button, state 2 offers "complete transaction", and state 3 offers
        // "edit for sale".
        if (item.is_cancel == 1) {
            holder.contanct_view.setText("联系卖家");
            holder.cancel_view.setVisibility(View.GONE);
        } else {
            holder.cancel_view.setVisibility(View.VISIBLE);
            if (item.order_state == 0) {
                holder.contanct_view.setText("联系卖家");
                holder.cancel_view.setText("立即支付");
            } else if (item.order_state == 1) {
                holder.contanct_view.setText("联系卖家");
                holder.cancel_view.setVisibility(View.GONE);
            } else if (item.order_state == 2) {
                holder.contanct_view.setText("联系卖家");
                holder.cancel_view.setText("完成交易");
            } else if (item.order_state == 3) {
                holder.contanct_view.setText("联系卖家");
                // In state 3 the edit button is hidden when the artwork's transaction_state is 1;
                // for example is_cancel 0 with transaction_state 1 gives a hidden button.
                if (item.is_cancel > 0 || item.create.transaction_state == 1 || item.order_state == 1) {
                    holder.cancel_view.setVisibility(View.GONE);
                } else {
                    holder.cancel_view.setVisibility(View.VISIBLE);
                    holder.cancel_view.setText("编辑出售");
                }
            }
        }

        holder.order_state.setText(item.order_state_str);
        // item.create and its thumbnail must be non-null here; the grey rectangle serves as both
        // the loading and the error image.
        holder.image_view.bind(item.create.image_master_thumbnail.image_url, R.drawable.common_grey_rectangle, R.drawable.common_grey_rectangle);
        holder.opus_title_view.setText(item.create.name);
        holder.author_view.setText(item.create.author);
        // Author, year, classification and size are joined with slashes, and the year is dropped
        // when empty; for example author "A", no year, class "Oil" and size "50x60" give "A / Oil
        // / 50x60".
        if (TextUtils.isEmpty(item.create.year)) {
            holder.description_view.setText(item.create.author
                    + " / " + item.create.create_classify_name
                    + " / " + item.create.size);
        } else {
            holder.description_view.setText(item.create.author + " / " + item.create.year
                    + "/" + item.create.create_classify_name
                    + " / " + item.create.size);
        }
        holder.price_view.setText(TextUtil.formatPrice(item.create.price));

        return convertView;
    }


    private View.OnClickListener contantClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads back the order stored under this view's id in getView; sale_info must be
            // present to supply the seller's IM user name.
            final ShowBuyOrderAll.Data item = (ShowBuyOrderAll.Data) v.getTag(v.getId());
            context.startActivity(ChatActivity.createIntent(context, item.sale_info.IM_username, null));
        }
    };


    private View.OnClickListener cancleClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dispatch follows the labels set in getView: state 0 pays, 2 confirms, 3 opens
            // the editor, and a tap in any other state does nothing.
            final ShowBuyOrderAll.Data item = (ShowBuyOrderAll.Data) v.getTag(v.getId());
            if (item.order_state == 0) {
                PayUtils.pay(context, item.order_id, 1);
            } else if (item.order_state == 2) {
                confirmOrder(item);
            } else if (item.order_state == 3) {
                enterEdit(item);
            }
        }
    };


    /**
     * Cached child views of one row, created once per inflated view and reused while it is
     * recycled.
     */
    static class Holder {
        TextView name_view;
        RecyclingImageView avatar_view;
        TextView order_state;
        RecyclingImageView image_view;
        TextView opus_title_view;
        TextView author_view;
        TextView description_view;
        TextView price_view;
        Button cancel_view;
        Button contanct_view;
    }

    /**
     * Posts a confirm-receipt request for the order, with a waiting dialog shown until the reply.
     * A failure toasts the server's error info. The row itself is left as is.
     */
    private void confirmOrder(final ShowBuyOrderAll.Data item) {
        dialogUtil.showWaitingDialog(context, "正在确认交易");
        String url = ConfirmGoods.Input.getUrlWithParam(item.order_id);

        API.post(context, url, ConfirmGoods.class, new API.SuccessListener<ConfirmGoods>() {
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
     * Same flow as confirmOrder, but asks the server to extend the receipt period for the order.
     */
    private void extendOrder(final ShowBuyOrderAll.Data item) {
        dialogUtil.showWaitingDialog(context, "正在延长收货");
        String url = ExtendConfirmGoods.Input.getUrlWithParam(item.order_id);

        API.post(context, url, ExtendConfirmGoods.class, new API.SuccessListener<ExtendConfirmGoods>() {
            @Override
            public void onResponse(ExtendConfirmGoods response) {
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
     * Opens the cancel-reason screen for this order; that screen makes the cancel request itself.
     */
    private void cancleOrder(final ShowBuyOrderAll.Data item) {
        context.startActivity(CancleOrderActivity.createIntent(context, item.order_id));
    }


    /**
     * Opens the artwork editor for the order's creation id, passing the two flags as true and
     * false.
     */
    private void enterEdit(final ShowBuyOrderAll.Data item) {
        context.startActivity(AddWorksActivity.createIntent(context, item.create_id, true ,false));
    }


}
