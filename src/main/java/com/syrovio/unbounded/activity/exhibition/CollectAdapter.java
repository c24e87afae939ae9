package com.syrovio.unbounded.activity.exhibition;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.auction.AuctionTimeUtils;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.GetAuctionCares;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for CollectFragment's cared-for auctions: author, price, a live state or countdown
 * line and the thumbnail.
 */
public class CollectAdapter extends BaseAdapter {

    private ArrayList<GetAuctionCares.Data> datas = new ArrayList<GetAuctionCares.Data>();
    private Activity context;

    public CollectAdapter(Activity context) {
        this.context = context;
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list show
     * only after the next update.
     */
    public void update(List<GetAuctionCares.Data> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public GetAuctionCares.Data getItem(int position) {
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
            convertView = View.inflate(context, R.layout.exhibition_collect_item, null);
            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.img = (RecyclingImageView) convertView.findViewById(R.id.img);
            // One countdown per row, reused when the row is rebound; start() drops the old ticks.
            holder.timeUtils = new AuctionTimeUtils(context);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        GetAuctionCares.Data item = getItem(position);
        holder.name.setText(item.author_name + "的作品");
        // An ended auction (state 3) shows its final price, every other state the current one.
        if (item.auction_state == 3) {
            holder.price.setText("成交价格：" + TextUtil.formatPrice(item.final_price));
        } else {
            holder.price.setText("当前价格：" + TextUtil.formatPrice(item.current_price));
        }
        holder.timeUtils.start(holder.time, item.auction_state, item.begin_time, item.end_time);
        holder.img.bind(item.image_master_thumbnail == null ? null : item.image_master_thumbnail.image_url,
                R.drawable.common_gray_card_selector_bg, R.drawable.common_gray_card_selector_bg);
        return convertView;
    }

    static class Holder {
        TextView name;
        TextView price;
        TextView time;
        RecyclingImageView img;
        AuctionTimeUtils timeUtils;
    }
}
