package com.syrovio.unbounded.activity.auction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.GetAuctionTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the user's auction types: one row per type with its name, item count and first
 * image.
 */
public class AuctionTypesAdapter extends BaseAdapter {

    private ArrayList<GetAuctionTypes.Data> datas = new ArrayList<GetAuctionTypes.Data>();
    private Context context;

    public AuctionTypesAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list show
     * only after the next update.
     */
    public void update(List<GetAuctionTypes.Data> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public GetAuctionTypes.Data getItem(int position) {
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
            convertView = View.inflate(context, R.layout.auction_types_item, null);
            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.img = (RecyclingImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        GetAuctionTypes.Data item = getItem(position);
        // For example, name "Spring" with 12 items gives "Spring(12)".
        holder.name.setText(item.c_auct_name + "(" + item.create_nums + ")");
        // A type without images binds null, so a recycled row shows the placeholder instead of
        // the previous row's image.
        String url = item.create_image.size() > 0 ? item.create_image.get(0).image_url : null;
        holder.img.bind(url, R.drawable.common_gray_card_selector_bg, R.drawable.common_gray_card_selector_bg);
        return convertView;
    }

    static class Holder {
        TextView name;
        RecyclingImageView img;
    }
}
