package com.syrovio.unbounded.activity.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.model.ShowPushList;
import com.syrovio.unbounded.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for push notifications: message, sub message, time, and an unread dot while
 * is_read is 0.
 */
public class NotifyAdapter extends BaseAdapter {

    private ArrayList<ShowPushList.Data> datas = new ArrayList<ShowPushList.Data>();
    private Context context;

    public NotifyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list show
     * only after the next update. The Data objects are shared, so marking one read and calling
     * notifyDataSetChanged redraws it.
     */
    public void update(List<ShowPushList.Data> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ShowPushList.Data getItem(int position) {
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
            convertView = View.inflate(context, R.layout.message_notify_item, null);
            holder = new Holder();
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.sub_message = (TextView) convertView.findViewById(R.id.sub_message);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.unread = convertView.findViewById(R.id.unread);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ShowPushList.Data item = getItem(position);
        holder.message.setText(item.message);
        holder.sub_message.setText(item.sub_message);
        // created_at is in seconds, shown as "2016-03-04 09:47".
        holder.time.setText(DateUtils.formatDate(item.created_at));
        holder.unread.setVisibility(item.is_read == 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class Holder {
        TextView message;
        TextView sub_message;
        TextView time;
        View unread;
    }
}
