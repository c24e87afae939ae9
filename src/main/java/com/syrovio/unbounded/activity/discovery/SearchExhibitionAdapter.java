/*
 * Turns a list of exhibition search results into reusable list rows. update replaces the held list
 * and notifies the view; getView then inflates a row once, caches its child views in a Holder
 * stored as the row's tag, and rebinds every field on each call. Each optional part is explicitly
 * set shown or hidden, so a recycled row never shows another row's badge or text.
 */
package com.syrovio.unbounded.activity.discovery;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.SearchExhibition;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for exhibition search results: image, theme, time, venue, a state badge and the
 * optional lower-right text.
 */
public class SearchExhibitionAdapter extends BaseAdapter {

    /**
     * Owned by the adapter and never null; getCount, getItem and getView all read it, so positions
     * are indexes into this list.
     */
    private ArrayList<SearchExhibition.Data> datas = new ArrayList<SearchExhibition.Data>();
    private Context context;

    public SearchExhibitionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list show
     * only after the next update.
     */
    public void update(List<SearchExhibition.Data> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public SearchExhibition.Data getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever an update moves it to
        // another index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // children looked up once; otherwise the Holder saved in the tag is reused.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.search_exhibition_item, null);
            holder = new Holder();
            holder.exhibition_image = (RecyclingImageView) convertView.findViewById(R.id.exhibition_image);
            holder.exhibition_name = (TextView) convertView.findViewById(R.id.exhibition_name);
            holder.exhibition_time = (TextView) convertView.findViewById(R.id.exhibition_time);
            holder.exhibition_address = (TextView) convertView.findViewById(R.id.exhibition_address);
            holder.exhibition_state = (ImageView) convertView.findViewById(R.id.exhibition_state);
            holder.exhibition_distance = (TextView) convertView.findViewById(R.id.exhibition_distance);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A position outside the list throws IndexOutOfBoundsException from ArrayList.get.
        SearchExhibition.Data item = getItem(position);
        holder.exhibition_name.setText(item.theme);
        holder.exhibition_time.setText(item.time_str);
        holder.exhibition_address.setText(item.exhibition);
        // A null image_master_thumbnail binds a null url instead of being dereferenced; both
        // drawable arguments are the same grey card background.
        holder.exhibition_image.bind(item.image_master_thumbnail == null ? null : item.image_master_thumbnail.image_url,
                R.drawable.common_gray_card_selector_bg, R.drawable.common_gray_card_selector_bg);

        // 1 not begun, 2 ongoing, 3 ended; any other state hides the badge so a recycled row does
        // not keep the previous one.
        if (item.exhibition_time_state == 1) {
            holder.exhibition_state.setVisibility(View.VISIBLE);
            holder.exhibition_state.setImageResource(R.drawable.exhibition_not_begin);
        } else if (item.exhibition_time_state == 2) {
            holder.exhibition_state.setVisibility(View.VISIBLE);
            holder.exhibition_state.setImageResource(R.drawable.exhibition_ongoing);
        } else if (item.exhibition_time_state == 3) {
            holder.exhibition_state.setVisibility(View.VISIBLE);
            holder.exhibition_state.setImageResource(R.drawable.exhibition_end);
        } else {
            holder.exhibition_state.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty treats null and zero length alike, so either one hides the view; the
        // text is set only when the view is shown, and a hidden view's old text is never visible.
        if (!TextUtils.isEmpty(item.right_down_str)) {
            holder.exhibition_distance.setText(item.right_down_str);
            holder.exhibition_distance.setVisibility(View.VISIBLE);
        } else {
            holder.exhibition_distance.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class Holder {
        RecyclingImageView exhibition_image;
        TextView exhibition_name;
        TextView exhibition_time;
        TextView exhibition_address;
        ImageView exhibition_state;
        TextView exhibition_distance;
    }
}
