/*
 * getView binds each participant's name, last price and circular avatar, decides whether the
 * follow button shows and styles it from is_follow. One shared followClick serves every row: it
 * reads the row's Data from a tag on the button, turns away the user's own entry and calls
 * addFollow. addFollow sends an unfollow or a follow request depending on is_follow, flips the
 * flag at once and redraws. If the request fails, the error listener sets the flag back and
 * redraws again.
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
import com.syrovio.unbounded.common.net.model.AuctionJoinsList;
import com.syrovio.unbounded.common.net.model.CancleFollow;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.AvatarUtils;
import com.syrovio.unbounded.common.utils.NetUtils;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for an auction's participants: avatar, name, last bid and a follow toggle. The Data
 * objects are shared with the caller, so toggling is_follow changes them in place.
 */
public class AllJoinAdapter extends BaseAdapter {
    /**
     * The list is the adapter's own, but it holds the caller's Data objects, so follow changes
     * made here are visible to the caller, while adding or removing rows needs another update.
     */
    private ArrayList<AuctionJoinsList.Data> datas = new ArrayList<AuctionJoinsList.Data>();
    private Context context;
    private DialogUtil dialogUtil = new DialogUtil();
    /**
     * A single circle transformer shared by every avatar bind in this adapter.
     */
    BitmapTransformerFactory.CircleBitmapTransformer transformer = new BitmapTransformerFactory.CircleBitmapTransformer();

    public AllJoinAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list passed in must not be null; an empty list clears all rows.
     */
    public void update(List<AuctionJoinsList.Data> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public AuctionJoinsList.Data getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflated only when no recycled row is offered; the Holder created here becomes the
            // row's tag.
            convertView = View.inflate(context, R.layout.auction_all_join_item, null);
            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(R.id.name_view);
            holder.price = (TextView) convertView.findViewById(R.id.price_view);
            holder.follow = (TextView) convertView.findViewById(R.id.follow);
            holder.avatar = (RecyclingImageView) convertView.findViewById(R.id.avatar_view);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        AuctionJoinsList.Data item = getItem(position);

        holder.name.setText(item.user_info.nick_name);
        holder.price.setText("出价：" + TextUtil.formatPrice(item.user_info.last_price));

        // Reset to visible because rows are recycled; hidden only on the logged-in user's own row.
        // Any exception from the lookup, such as having no logged-in user, leaves it visible.
        holder.follow.setVisibility(View.VISIBLE);
        // user_info and user_id of the item, and the logged-in user chain, are all read inside the
        // try, so a null anywhere keeps the button visible.
        try {
            if (item.user_info.user_id.equals(LoginUtils.getInstance().getUser().user_info.user_id)) {
                holder.follow.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        // Any positive is_follow shows the grey "following" style; zero or a negative value shows
        // the black "+follow" style.
        if (item.user_info.is_follow > 0) {
            holder.follow.setText("关注中");
            holder.follow.setTextColor(0xff999999);
            holder.follow.setBackgroundResource(R.drawable.bg_ovel_999);
        } else {
            holder.follow.setText("+关注");
            holder.follow.setTextColor(0xff000000);
            holder.follow.setBackgroundResource(R.drawable.bg_ovel_black);
        }
        // The item is stored under the button's own id so the shared listener reads the row bound
        // most recently.
        holder.follow.setTag(holder.follow.getId(), item);
        holder.follow.setOnClickListener(followClick);
        // The default avatar is shown while loading and on failure; the circle transformer crops
        // whatever loads.
        holder.avatar.bind(item.user_info.headerImg, R.drawable.icon_avatar_default, R.drawable.icon_avatar_default, transformer);
        // Tapping the avatar is handed to AvatarUtils with the participant's user_id.
        AvatarUtils.bindClick(holder.avatar, item.user_info.user_id);
        return convertView;
    }

    static class Holder {
        TextView name;
        TextView price;
        TextView follow;
        RecyclingImageView avatar;
    }

    /**
     * Shared by every follow button; the Data tagged on the tapped view, not its position, tells
     * which participant was tapped.
     */
    private View.OnClickListener followClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads the tag under the button's own id, the same key getView uses when binding the
            // row.
            AuctionJoinsList.Data item = (AuctionJoinsList.Data) v.getTag(v.getId());
            try {
                // Repeats the self-check from getView; if the lookup throws, for example when no
                // user is logged in, the tap still reaches addFollow.
                if (item.user_info.user_id.equals(LoginUtils.getInstance().getUser().user_info.user_id)) {
                    dialogUtil.showToast("您已经关注自己了");
                    return;
                }
            } catch (Exception e) {
            }
            addFollow(item);
        }
    };

    /**
     * Sends follow or unfollow depending on the current state and flips is_follow at once. The
     * flip is undone if the request fails.
     */
    private void addFollow(final AuctionJoinsList.Data item) {
        // With no network nothing is sent and is_follow stays as it is.
        if (!NetUtils.isNetworkConnected()) {
            dialogUtil.showToast(R.string.common_no_network, false);
            return;
        }
        // The branch depends on the state before the flip below, e.g. with is_follow 1 an unfollow
        // is sent and the flag then becomes 0.
        if (item.user_info.is_follow > 0) {
            String url = CancleFollow.Input.getUrlWithParam(item.user_info.user_id);
            // On success only a toast is shown, because the flag is changed below and not when the
            // reply arrives.
            API.post(context, url, CancleFollow.class, new API.SuccessListener<CancleFollow>() {
                @Override
                public void onResponse(CancleFollow response) {
                    dialogUtil.showToast("取消关注成功", false);
                }
            }, new API.ErrorListener() {
                @Override
                public void onErrorResponse(APIError e) {
                    // The unfollow failed, so the participant is still followed: the flag goes
                    // back to 1 and the rows redraw.
                    item.user_info.is_follow = 1;
                    notifyDataSetChanged();
                }
            });
        } else {
            String url = AddFollow.Input.getUrlWithParam(item.user_info.user_id);
            API.post(context, url, AddFollow.class, new API.SuccessListener<AddFollow>() {
                @Override
                public void onResponse(AddFollow response) {
                    dialogUtil.showToast("关注成功", false);
                }
            }, new API.ErrorListener() {
                @Override
                public void onErrorResponse(APIError e) {
                    // The follow failed, so the participant is still not followed: the flag goes
                    // back to 0 and the rows redraw.
                    item.user_info.is_follow = 0;
                    notifyDataSetChanged();
                }
            });
        }
        // Runs as soon as the request has been handed to API.post, without waiting for the reply:
        // (1 + 1) % 2 = 0 and (0 + 1) % 2 = 1.
        item.user_info.is_follow = (item.user_info.is_follow + 1) % 2;
        notifyDataSetChanged();
    }
}
