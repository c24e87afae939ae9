package com.syrovio.unbounded.activity.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.model.AddressList;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the user's delivery addresses: receiver, phone and "city/address".
 */
public class AddressListAdapter extends BaseAdapter {

    private ArrayList<AddressList.Data> datas = new ArrayList<AddressList.Data>();
    private Context context;

    public AddressListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list show
     * only after the next update.
     */
    public void update(List<AddressList.Data> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public AddressList.Data getItem(int position) {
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
            convertView = View.inflate(context, R.layout.order_address_list_item, null);
            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        AddressList.Data item = getItem(position);
        holder.name.setText(item.rece_name);
        holder.phone.setText(item.phone);
        // Same "city/address" form the order screens show for the chosen address.
        holder.address.setText(item.city + "/" + item.address);
        return convertView;
    }

    static class Holder {
        TextView name;
        TextView phone;
        TextView address;
    }
}
