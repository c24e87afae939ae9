package com.syrovio.unbounded.activity.trend;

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
import com.syrovio.unbounded.common.net.model.CancleFollow;
import com.syrovio.unbounded.common.net.model.RecomFollow;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.AvatarUtils;
import com.syrovio.unbounded.common.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of recommended users, each with an avatar, a work count and a follow/unfollow toggle.
 */
public class FriendSystemAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<RecomFollow.Data> datas = new ArrayList<RecomFollow.Data>();

    private DialogUtil dialogUtil = new DialogUtil();

    public FriendSystemAdapter(Context context) {
        this.context = context;

    }

    /**
     * Copies the given items into the adapter's own list. Later changes to the caller's list do
     * not show until the next update.
     */
    public void update(List<RecomFollow.Data> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public RecomFollow.Data getItem(int position) {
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
            convertView = View.inflate(context, R.layout.trend_home_header_item, null);
            holder = new Holder();

            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.des = (TextView) convertView.findViewById(R.id.des);
            holder.follow = (TextView) convertView.findViewById(R.id.follow);
            holder.avatar = (RecyclingImageView) convertView.findViewById(R.id.avatar);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        RecomFollow.Data item = getItem(position);
        holder.name.setText(item.user_info.nick_name);
        // Builds text such as "12件作品 · " followed by the user type name, from create_num = 12.
        holder.des.setText(item.create_num + "件作品" + " · " + item.check_V.user_type_name);

        // Any positive is_follow counts as already followed.
        if (item.user_info.is_follow > 0) {
            holder.follow.setText("关注中");
            holder.follow.setTextColor(0xff999999);
            holder.follow.setBackgroundResource(R.drawable.bg_ovel_999);
        } else {
            holder.follow.setText("+关注");
            holder.follow.setTextColor(0xff000000);
            holder.follow.setBackgroundResource(R.drawable.bg_ovel_black);
        }
        // The row's item is stored under the view's id so the one shared listener can find it.
        // Reused rows overwrite the tag, so a click always sees the item currently on screen.
        holder.follow.setTag(holder.follow.getId(), item);
        holder.follow.setOnClickListener(followClick);

        holder.avatar.bind(item.user_info.headerImg, R.drawable.icon_avatar_default, R.drawable.icon_avatar_default, transformer);

        AvatarUtils.bindClick(holder.avatar, item.user_info.user_id);

        return convertView;
    }

    /**
     * One circle transformer is shared by every avatar in the list.
     */
    BitmapTransformerFactory.CircleBitmapTransformer transformer = new BitmapTransformerFactory.CircleBitmapTransformer();

    private View.OnClickListener followClick = new View.OnClickListener() {
        public void onClick(View v) {
            RecomFollow.Data item = (RecomFollow.Data) v.getTag(v.getId());
            // If the logged-in user can't be read, the self-check is skipped and the follow still
            // goes ahead.
            try {
                if (item.user_info.user_id.equals(LoginUtils.getInstance().getUser().user_info.user_id)) {
                    dialogUtil.showToast("您已经关注自己了");
                    return;
                }
            } catch (Exception e) {
            }
            addFollow(item);
        }

    };

    static class Holder {
        TextView name, des, follow;
        RecyclingImageView avatar;
    }

    private void addFollow(final RecomFollow.Data item) {

        // When offline, only the toast is shown; the follow state does not change.
        if (!NetUtils.isNetworkConnected()) {
            dialogUtil.showToast(R.string.common_no_network, false);
        } else {
            if (item.user_info.is_follow > 0) {

                // The toast and the state change happen only once the server confirms the request.
                String url = CancleFollow.Input.getUrlWithParam(item.user_info.user_id);
                API.post(context, url, CancleFollow.class, new API.SuccessListener<CancleFollow>() {

                    @Override
                    public void onResponse(CancleFollow response) {
                        dialogUtil.showToast("取消关注成功", false);
                        item.user_info.is_follow = 0;
                        notifyDataSetChanged();
                    }

                }, new API.ErrorListener() {

                    @Override
                    public void onErrorResponse(APIError e) {
                    }
                });
            } else {
                String url = AddFollow.Input.getUrlWithParam(item.user_info.user_id);
                API.post(context, url, AddFollow.class, new API.SuccessListener<AddFollow>() {

                    @Override
                    public void onResponse(AddFollow response) {
                        dialogUtil.showToast("关注成功", false);
                        item.user_info.is_follow = 1;
                        notifyDataSetChanged();
                    }

                }, new API.ErrorListener() {

                    @Override
                    public void onErrorResponse(APIError e) {
                    }
                });
            }
        }
    }
}
