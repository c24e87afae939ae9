/*
 * Feeds a list view with order cancel reasons. update replaces the held reasons and notifies the
 * view. getView shows each reason's message in a row and reuses the row's Holder when the list
 * hands back a recycled view. Until the first update the adapter is empty.
 */
package com.syrovio.unbounded.activity.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.model.OrderCancleReasons;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the order cancel reasons, one row of text per reason.
 */
public class CancleReasonsAdapter extends BaseAdapter {

    /**
     * Owned by the adapter and only cleared and refilled, never replaced, so getItem positions
     * always refer to the last update.
     */
    private ArrayList<OrderCancleReasons.Data> datas = new ArrayList<OrderCancleReasons.Data>();
    private Context context;

    public CancleReasonsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list show
     * only after the next update.
     */
    public void update(List<OrderCancleReasons.Data> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public OrderCancleReasons.Data getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.order_cancle_reasons_item, null);
            holder = new Holder();
            holder.reason = (TextView) convertView.findViewById(R.id.reason);
            // The tag lets a recycled row skip the findViewById lookup.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.reason.setText(getItem(position).message);
        return convertView;
    }

    static class Holder {
        TextView reason;
    }
}
