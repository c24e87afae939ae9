/*
 * Backs the set-detail list with its own copy of the works. getView fills a recycled row with each
 * work's cover image, title, author, a slash-joined description and a formatted price. Only update
 * changes the copy, so rows reflect the source list as of the last update call.
 */
package com.syrovio.unbounded.activity.works;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.UserSetsDetailList;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class SetsDetailAdapter extends BaseAdapter {
    /**
     * Own list, refilled by update; changes to the caller's list appear only after the next
     * update.
     */
    private ArrayList<UserSetsDetailList.Data> datas = new ArrayList<UserSetsDetailList.Data>();
    private Context context;

    public SetsDetailAdapter(Context context){
        this.context = context;
    }

    /**
     * Clears the list, then copies every item and redraws; an empty input empties the view.
     */
    public void update(List<UserSetsDetailList.Data> items){
        datas.clear();
        datas.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public UserSetsDetailList.Data getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The five views are inflated and looked up once per row; recycled rows reuse the Holder
        // stored in their tag.
        if (convertView == null){
            convertView = View.inflate(context, R.layout.user_sets_detail_list_activity_item, null);
            holder = new Holder();
            holder.image_view = (RecyclingImageView) convertView.findViewById(R.id.image_view);
            holder.opus_title_view = (TextView) convertView.findViewById(R.id.opus_title_view);
            holder.author_view = (TextView) convertView.findViewById(R.id.author_view);
            holder.description_view = (TextView) convertView.findViewById(R.id.description_view);
            holder.price_view = (TextView) convertView.findViewById(R.id.price_view);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        UserSetsDetailList.Data item = getItem(position);
        holder.image_view.bind(item.image_master.image_url, R.drawable.common_gray_card_selector_bg, R.drawable.common_gray_card_selector_bg);
        holder.opus_title_view.setText(item.name);
        holder.author_view.setText(item.author);
        // The year is left out when empty: with author A, year Y, classify C and size S the text
        // is "A / C / S", or "A / Y / C / S" when Y is set.
        if(TextUtils.isEmpty(item.year)){
            holder.description_view.setText(item.author+" / "+item.create_classify_name+" / "+item.size);
        }else {
            holder.description_view.setText(item.author+" / "+item.year+" / "+item.create_classify_name+" / "+item.size);
        }
        holder.price_view.setText(TextUtil.formatPrice(item.price));
        return convertView;
    }

    /**
     * View cache kept in each row's tag to avoid repeated findViewById calls.
     */
    static class Holder{
        RecyclingImageView image_view;
        TextView opus_title_view;
        TextView author_view;
        TextView description_view;
        TextView price_view;
    }
}
