/*
 * Turns the follow list into rows of a ListView. update replaces the adapter's own copy of the
 * entries and redraws. getView inflates a row or reuses one through a tag-stored Holder, then
 * fills in the nickname, a line with the follow and works counts, and a circular avatar bound to a
 * click for that user.
 */
package com.syrovio.unbounded.activity.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.BitmapTransformerFactory;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.UserFollowList;
import com.syrovio.unbounded.common.utils.AvatarUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<UserFollowList.Data> datas = new ArrayList<>();

    /**
     * Shared by every row's avatar bind to crop the image to a circle.
     */
    BitmapTransformerFactory.CircleBitmapTransformer transformer = new BitmapTransformerFactory.CircleBitmapTransformer();

    public FollowAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces rather than appends; the activity passes its full accumulated list each time.
     */
    public void update(List<UserFollowList.Data> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public UserFollowList.Data getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Holder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.user_follow_activity_item, null);
            holder = new Holder();
            holder.name = (TextView) view.findViewById(R.id.name_view);
            holder.description = (TextView) view.findViewById(R.id.description);
            holder.avatar = (RecyclingImageView) view.findViewById(R.id.avatar_view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        final UserFollowList.Data data = getItem(i);
        holder.name.setText(data.nick_name);
        // Set on every bind so a recycled row always shows the description.
        holder.description.setVisibility(View.VISIBLE);
        // Joins two counters into one line, e.g. follow_num 12 and create_num 3 give "12关注 / 3作品".
        holder.description.setText(data.follow_num + "关注 / " + data.create_num + "作品");

        holder.avatar.bind(data.headerImg,
                R.drawable.icon_avatar_default,
                R.drawable.icon_avatar_default,
                transformer);
        // Rebound on each bind, so a recycled avatar carries this row's follow_id and not the
        // previous row's.
        AvatarUtils.bindClick(holder.avatar, data.follow_id);

        return view;
    }

    static class Holder {
        RecyclingImageView avatar;
        TextView name,description;
    }
}
