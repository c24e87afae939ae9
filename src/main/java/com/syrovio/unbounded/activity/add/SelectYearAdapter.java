/*
 * update copies the given year strings into the adapter's own list and redraws. getView inflates
 * select_year_item only when no recycled row is offered, keeps the row's year view in a Holder
 * stored as the row's tag and writes the string as it is.
 */
package com.syrovio.unbounded.activity.add;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrovio.unbounded.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of SelectYearActivity: one year string per row, in the order given.
 */
public class SelectYearAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter's own list; later changes to the caller's list show only after another update.
     */
    private ArrayList<String> datas = new ArrayList<String>();

    public SelectYearAdapter(Context context) {
        this.context = context;
    }

    public void update(List<String> datas) {
        // The list passed in must not be null; an empty list leaves no rows.
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public String getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow a year when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.select_year_item, null);
            holder = new Holder();
            holder.year = (TextView) convertView.findViewById(R.id.year_view);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its Holder, so findViewById does not run again.
            holder = (Holder) convertView.getTag();
        }
        holder.year.setText(getItem(position));
        return convertView;
    }

    static class Holder {
        TextView year;
    }
}
