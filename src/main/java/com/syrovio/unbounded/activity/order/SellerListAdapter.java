/*
 * A seller's order list adapter that turns each order record into a row showing the buyer's avatar
 * and name, a state label, the artwork's thumbnail, title, description and price, and two buttons.
 * The contact button opens a chat, and the second button is shown only for unshipped or shipped
 * orders that are not cancelled. Each button carries its row's order as a keyed tag, and one
 * shared listener per button reads it back on click. Confirming delivery first checks that the
 * signed-in user's bank_state is 2, and otherwise shows a dialog instead of opening the delivery
 * screen.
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
import com.syrovio.unbounded.common.im.ChatActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.ShowAllSellerOrder;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.AvatarUtils;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class SellerListAdapter extends BaseAdapter{
	/**
	 * The adapter's own list: update copies entries into it, so a caller whose list grows later
	 * must call update again for the rows to change.
	 */
	private ArrayList<ShowAllSellerOrder.Data> datas=new ArrayList<ShowAllSellerOrder.Data>();
	/**
	 * One dialog helper is shared by every row, so only one bank-card prompt is tracked at a time.
	 */
	private DialogUtil dialogUtil=new DialogUtil();
	private Activity context;
	public SellerListAdapter(Activity context){
		this.context=context;
	}
	/**
	 * Replaces the whole contents rather than appending; for example, passing 40 orders after 20
	 * leaves 40 rows, not 60.
	 */
	public void update(List<ShowAllSellerOrder.Data> datas) {
		this.datas.clear();
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ShowAllSellerOrder.Data getItem(int position) {
		return datas.get(position);
	}
	
	/**
	 * Rows have no stable id, so the position doubles as the id.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		
		// Row views are reused. Lookups happen once per inflated row and are cached in a Holder
		// stored as the row's untagged tag.
		if(convertView==null){
			convertView=View.inflate(context, R.layout.user_order_all_fragment_item, null);
			holder=new Holder();
			holder.name_view=(TextView)convertView.findViewById(R.id.name_view);
			holder.avatar_view=(RecyclingImageView)convertView.findViewById(R.id.avatar_view);
			holder.image_view=(RecyclingImageView)convertView.findViewById(R.id.image_view);
			holder.order_state=(TextView)convertView.findViewById(R.id.order_state);
			holder.opus_title_view=(TextView)convertView.findViewById(R.id.opus_title_view);
			holder.author_view=(TextView)convertView.findViewById(R.id.author_view);
			holder.description_view=(TextView)convertView.findViewById(R.id.description_view);
			holder.price_view=(TextView)convertView.findViewById(R.id.price_view);
			holder.cancel_view=(Button)convertView.findViewById(R.id.cancel_view);
			holder.contanct_view=(Button)convertView.findViewById(R.id.contanct_view);
		
			convertView.setTag(holder);
		}
		else{
			holder=(Holder)convertView.getTag();
		}
		ShowAllSellerOrder.Data item=getItem(position);
		// The shared circle transformer crops the avatar round, and the default icon serves as
		// both placeholder and error image.
		holder.avatar_view.bind(item.headerImg,R.drawable.icon_avatar_default,R.drawable.icon_avatar_default,transformer);
		AvatarUtils.bindClick(holder.avatar_view, item.buyer_id);
		holder.name_view.setText(item.user_name);
		// The tag is keyed by the button's id so the listeners can read the order back with
		// getTag(getId()); the key used here and in the listeners must match.
		holder.contanct_view.setTag(holder.contanct_view.getId(), item);
		holder.contanct_view.setOnClickListener(contantClick);
		holder.cancel_view.setTag(holder.cancel_view.getId(), item);
		holder.cancel_view.setOnClickListener(cancleClick);
		// Hidden first because a reused row may still show the button from an earlier order; only
		// states 1 and 2 turn it back on below.
		holder.cancel_view.setVisibility(View.GONE);
		
		// Cancelled orders take a label from order_state (0, 1, otherwise), and the second button
		// stays hidden.
		if (item.is_cancel == 1) {
			if (item.order_state == 0) {
				holder.order_state.setText("未付款取消");
			} else if (item.order_state == 1) {
				holder.order_state.setText("未发货取消");
			} else {
				holder.order_state.setText("超时取消");
			}
			holder.contanct_view.setText("联系买家");
		} else {
			if (item.order_state == 0) {
				holder.order_state.setText("待支付");
				holder.contanct_view.setText("联系买家");
			} else if (item.order_state == 1) {
				// Unshipped: the second button becomes the delivery confirmation handled by
				// cancleClick.
				holder.cancel_view.setVisibility(View.VISIBLE);
				holder.order_state.setText("卖家未发货");
				holder.contanct_view.setText("联系买家");
				holder.cancel_view.setText("确认发货");
			} else if (item.order_state == 2) {
				// Shipped: the same button instead opens the tracking screen.
				holder.cancel_view.setVisibility(View.VISIBLE);
				holder.order_state.setText("卖家已发货");
				holder.contanct_view.setText("联系买家");
				holder.cancel_view.setText("查看物流");
			} else if (item.order_state == 3) {
				holder.order_state.setText("已完成");
				holder.contanct_view.setText("联系买家");

			}
		}

		holder.image_view.bind(item.create.image_master_thumbnail.image_url, R.drawable.common_grey_rectangle,R.drawable.common_grey_rectangle);
		holder.opus_title_view.setText(item.create.name);
		holder.author_view.setText(item.create.author);
		// Year is included only when present; for example, author A, year 2010, classification Oil
		// and size 50x60 give "A / 2010/Oil / 50x60", and without a year "A / Oil / 50x60".
		if(TextUtils.isEmpty(item.create.year)){
			holder.description_view.setText(item.create.author + " / "
					+item.create.create_classify_name + " / "+ item.create.size);
		}else{
			holder.description_view.setText(item.create.author + " / "+item.create.year+"/"
					+item.create.create_classify_name + " / "+ item.create.size);
		}
		holder.price_view.setText(TextUtil.formatPrice(item.create.price));
		
		return convertView;
	}
	
	private void confirmDelivery(ShowAllSellerOrder.Data item){
		// Any bank_state other than 2 blocks delivery confirmation; the dialog's right button only
		// dismisses it and the left one does nothing.
		if(LoginUtils.getInstance().getUser().bank_state!=2){
			dialogUtil.showDialog(context,null,"确定",new DialogUtil.ButtonClickListener() {
				@Override
				public void OnLeftButtonClick() {

				}
				
				@Override
				public void OnRightButtonClick() {
					dialogUtil.dismissDialog();
				}
			}, "请先到‘个人中心’里绑定银行卡");
			
			return;
			
		}
		
		context.startActivity(ConfirmExpressActivity.createIntent(context,item.order_id));
	}

	private View.OnClickListener contantClick=new View.OnClickListener() {
		@Override
		public void onClick(View v){
			ShowAllSellerOrder.Data item=(ShowAllSellerOrder.Data)v.getTag(v.getId());
			// Chats with the IM username taken from the order's sale_info.
			context.startActivity(ChatActivity.createIntent(context, item.sale_info.IM_username,null));
		}

	};
	
	/**
	 * The action depends on the order's current order_state, not on the button's text, so state 1
	 * confirms delivery and state 2 shows tracking.
	 */
	private View.OnClickListener cancleClick=new View.OnClickListener() {
		@Override
		public void onClick(View v){
			ShowAllSellerOrder.Data item=(ShowAllSellerOrder.Data)v.getTag(v.getId());
			if(item.order_state==1){
				confirmDelivery(item);
			}else if (item.order_state == 2) {
				context.startActivity(ShowExpressActivity.createIntent(context,item.order_id));
			}
			
		}
	};
	
	static  class Holder{
		TextView name_view;
		RecyclingImageView avatar_view;
		RecyclingImageView image_view;
		TextView order_state;
		TextView opus_title_view;
		TextView author_view;
		TextView description_view;
		TextView price_view;
		Button cancel_view;
		Button contanct_view;
	}
	
	/**
	 * A single transformer instance is reused for every avatar; as a field initializer it exists
	 * before any getView call.
	 */
	BitmapTransformerFactory.CircleBitmapTransformer transformer=new BitmapTransformerFactory.CircleBitmapTransformer();
}
