/*
 * A BaseAdapter that shows the inquiry works. update replaces the whole contents and notifies the
 * list. getView inflates each row layout once and caches its child views in a Holder stored as the
 * view tag, then binds the thumbnail, title, author, "year / size" line and formatted price.
 */
package com.syrovio.unbounded.common.im;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.GetInquiryList;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class GetInquiryListAdapter extends BaseAdapter{

    private Context context;

    /**
     * update copies elements into this list, so later changes to the caller's list do not affect
     * what is shown.
     */
    private ArrayList<GetInquiryList.Data> datas = new ArrayList<GetInquiryList.Data>();

    public GetInquiryListAdapter(Context context) {
        this.context = context;
    }

    /**
     * values must not be null, because ArrayList.addAll throws NullPointerException on null.
     */
    public void update(List<GetInquiryList.Data> values) {
        datas.clear();
        datas.addAll(values);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public GetInquiryList.Data getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A recycled row reuses the Holder in its tag, skipping inflation and the findViewById
        // lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.user_sets_detail_list_activity_item, null);
            holder = new Holder();
            holder.image_view = (RecyclingImageView)convertView.findViewById(R.id.image_view);
            holder.opus_title_view = (TextView)convertView.findViewById(R.id.opus_title_view);
            holder.author_view = (TextView)convertView.findViewById(R.id.author_view);
            holder.description_view = (TextView)convertView.findViewById(R.id.description_view);
            holder.price_view = (TextView)convertView.findViewById(R.id.price_view);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        GetInquiryList.Data data = getItem(position);

        // Both drawable arguments are the same gray card background.
        holder.image_view.bind(data.image_master_thumbnail.image_url, R.drawable.common_gray_card_selector_bg, R.drawable.common_gray_card_selector_bg);
        holder.opus_title_view.setText(data.name);
        holder.author_view.setText(data.author);
        // For example, year "1998" and size "50x70cm" show as "1998 / 50x70cm".
        holder.description_view.setText(data.year + " / " + data.size);
        holder.price_view.setText(TextUtil.formatPrice(data.price));

        return convertView;
    }

    /**
     * Caches the row's child views so they are looked up only once per inflated row.
     */
    static class Holder {
        RecyclingImageView image_view;
        TextView opus_title_view;
        TextView author_view;
        TextView description_view;
        TextView price_view;
    }

}
