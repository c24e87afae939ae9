/*
 * Backs a list of user rows, each with a name, a circular avatar and a follow button that toggles
 * between followed and not followed. The owner pushes the full row list through update. getView
 * binds each row through a view holder and stores the row's data on its button. One shared click
 * listener reads that data back and calls addFollow, which chooses the follow or unfollow request
 * from the row's is_follow value. After a successful request the handler edits that same data
 * object and refreshes the list.
 */
package com.syrovio.unbounded.activity.auction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.BitmapTransformerFactory;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.AddFollow;
import com.syrovio.unbounded.common.net.model.AuctionFollowList;
import com.syrovio.unbounded.common.net.model.CancleFollow;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.AvatarUtils;
import com.syrovio.unbounded.common.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class AllFollowingAdapter extends BaseAdapter {
	/**
	 * The adapter's own list of rows. update clears and refills it, so later changes to the
	 * caller's list do not show until update is called again.
	 */
	private ArrayList<AuctionFollowList.Data> datas = new ArrayList<AuctionFollowList.Data>();
	private Context context;

	public AllFollowingAdapter(Context context) {
		this.context = context;
	}

	public void update(List<AuctionFollowList.Data> datas) {
		this.datas.clear();
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public AuctionFollowList.Data getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so ids are not stable across update calls.
		return position;
	}
	/**
	 * One circle transformer is shared by every row's avatar binding.
	 */
	BitmapTransformerFactory.CircleBitmapTransformer transformer = new BitmapTransformerFactory.CircleBitmapTransformer();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Holder reuse: a fresh row inflates its layout and stores its views in a Holder tag, and
		// a recycled row reads the tag back.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.auction_all_follow_activity_item, null);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.name_view);
			holder.follow = (TextView) convertView.findViewById(R.id.follow);
			holder.avatar = (RecyclingImageView) convertView.findViewById(R.id.avatar_view);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		AuctionFollowList.Data item = getItem(position);

		holder.name.setText(item.user_info.nick_name);

		// The button is set visible on every bind because a recycled row may have been hidden for
		// the user's own entry.
		holder.follow.setVisibility(View.VISIBLE);
		// The row that matches the logged-in user's id hides its button. Any exception in that
		// lookup is swallowed and the button stays visible.
		try {
			if (item.user_info.user_id.equals(LoginUtils.getInstance().getUser().user_info.user_id)) {
				holder.follow.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}

		// is_follow above 0 means followed: a value of 1 shows the grey followed style and 0 shows
		// the black follow style.
		if (item.user_info.is_follow > 0) {
			holder.follow.setText("关注中");
			holder.follow.setTextColor(0xff999999);
			holder.follow.setBackgroundResource(R.drawable.bg_ovel_999);
		} else {
			holder.follow.setText("+关注");
			holder.follow.setTextColor(0xff000000);
			holder.follow.setBackgroundResource(R.drawable.bg_ovel_black);
		}
		// The row's data is stored with the button's own id as the key, which is the key
		// followClick reads back. A recycled row overwrites it with its current data.
		holder.follow.setTag(holder.follow.getId(), item);
		holder.follow.setOnClickListener(followClick);
		holder.avatar.bind(item.user_info.headerImg, R.drawable.icon_avatar_default, R.drawable.icon_avatar_default, transformer);
		AvatarUtils.bindClick(holder.avatar, item.user_info.user_id);
		return convertView;
	}

	static class Holder {
		TextView name;
		TextView follow;
		RecyclingImageView avatar;
	}

	private DialogUtil dialogUtil = new DialogUtil();
	/**
	 * One listener serves all rows. It finds the tapped user from the keyed tag, not from a
	 * captured variable.
	 */
	private View.OnClickListener followClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AuctionFollowList.Data item = (AuctionFollowList.Data) v.getTag(v.getId());
			try {
				// Same self check as in getView: a match shows a toast and sends no request.
				if (item.user_info.user_id.equals(LoginUtils.getInstance().getUser().user_info.user_id)) {
					dialogUtil.showToast("您已经关注自己了");
					return;
				}
			} catch (Exception e) {
			}
			addFollow(item);
		}
	};

	private void addFollow(final AuctionFollowList.Data item) {
		// Without a connection nothing is sent and a toast is shown.
		if (!NetUtils.isNetworkConnected()) {
			dialogUtil.showToast(R.string.common_no_network, false);
			return;
		}
		// The success toast appears and the row changes only after the server accepts the request.
		// On an error the row keeps its state.
		if (item.user_info.is_follow > 0) {
			// The current is_follow decides the request: a followed user (above 0) gets the cancel
			// request, built from their user id.
			String url = CancleFollow.Input.getUrlWithParam(item.user_info.user_id);
			API.post(context, url, CancleFollow.class, new API.SuccessListener<CancleFollow>() {
				@Override
				public void onResponse(CancleFollow response) {
					dialogUtil.showToast("取消关注成功", false);
					// The row redraws with the new label.
					item.user_info.is_follow = 0;
					notifyDataSetChanged();
				}
			}, new API.ErrorListener() {
				@Override
				public void onErrorResponse(APIError e) {
					dialogUtil.showToast("操作失败", false);
				}
			});
		} else {
			// An is_follow of 0 or below leads here and sends the add request for this user id.
			String url = AddFollow.Input.getUrlWithParam(item.user_info.user_id);
			API.post(context, url, AddFollow.class, new API.SuccessListener<AddFollow>() {
				@Override
				public void onResponse(AddFollow response) {
					dialogUtil.showToast("关注成功", false);
					// The row redraws with the new label.
					item.user_info.is_follow = 1;
					notifyDataSetChanged();
				}
			}, new API.ErrorListener() {
				@Override
				public void onErrorResponse(APIError e) {
					dialogUtil.showToast("操作失败", false);
				}
			});
		}
	}
}
