/*
 * update replaces the adapter's own list with the given sets and redraws. getView inflates
 * select_sets_item only when no recycled row is offered, keeps the row's name view in a Holder
 * stored as the row's tag and, on each bind, shows the set's create_type_name.
 */
package com.syrovio.unbounded.activity.add;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.model.GetSets;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the user's sets: one set name per row. getItem returns the GetSets.Category itself,
 * which the pickers send back or open.
 */
public class SelectSetsAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter's own list; the items are copied in, so later changes to the caller's list show
     * only after another update.
     */
    private ArrayList<GetSets.Category> datas = new ArrayList<GetSets.Category>();

    public SelectSetsAdapter(Context context) {
        this.context = context;
    }

    public void update(List<GetSets.Category> datas) {
        // The list passed in must not be null; an empty list clears all rows.
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public GetSets.Category getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow a set when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.select_sets_item, null);
            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(R.id.name_view);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its Holder, so findViewById does not run again.
            holder = (Holder) convertView.getTag();
        }
        // The set's create_type_name is the label shown in each row.
        holder.name.setText(getItem(position).create_type_name);
        return convertView;
    }

    static class Holder {
        TextView name;
    }
}
