/*
 * Adapts user search results for a ListView and recycles row views through a holder kept in each
 * view's tag. update copies the given list into the adapter's own list, so later changes to the
 * caller's list only show after update is called again. Each row shows a circular avatar that is
 * clickable for that user id, the nickname, and the follow and work counts.
 */
package com.syrovio.unbounded.activity.discovery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.BitmapTransformerFactory;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.Search;
import com.syrovio.unbounded.common.utils.AvatarUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchUserAdapter extends BaseAdapter {
    /**
     * The adapter's own copy of the rows; each update clears and refills it.
     */
    private ArrayList<Search.Data> datas = new ArrayList<Search.Data>();
    /**
     * A single transformer is shared by every row and crops the avatars to circles.
     */
    BitmapTransformerFactory.CircleBitmapTransformer transformer = new BitmapTransformerFactory.CircleBitmapTransformer();
    private Context context;

    public SearchUserAdapter(Context context) {
        this.context = context;
    }

    /**
     * An empty list empties the view; notifyDataSetChanged makes the ListView redraw from the new
     * rows.
     */
    public void update(List<Search.Data> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Search.Data getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when the rows change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only new rows are inflated and have their child views looked up; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_search_user, null);
            holder = new Holder();
            holder.head_view = (RecyclingImageView) convertView.findViewById(R.id.head_view);
            holder.name_view = (TextView) convertView.findViewById(R.id.name_view);
            holder.count_view = (TextView) convertView.findViewById(R.id.count_view);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Search.Data data = getItem(position);
        // The default avatar serves as both the placeholder and the error image.
        holder.head_view.bind(data.user_info.headerImg, R.drawable.icon_avatar_default, R.drawable.icon_avatar_default, transformer);
        AvatarUtils.bindClick(holder.head_view, data.user_id);
        holder.name_view.setText(data.nick_name);
        // For example, follow_num 12 and create_num 3 render as "12关注 / 3作品".
        holder.count_view.setText(data.follow_num + "关注 / " + data.create_num + "作品");

        return convertView;
    }

    /**
     * Caches a row's child views so getView skips findViewById on recycled rows.
     */
    static class Holder {
        RecyclingImageView head_view;
        TextView name_view, count_view;
    }

}
