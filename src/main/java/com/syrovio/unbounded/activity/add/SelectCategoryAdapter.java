/*
 * update replaces the adapter's own list with the given items and redraws. getView inflates
 * select_category_item only when no recycled row is offered, keeps the row's name view in a Holder
 * stored as the row's tag and sets the category's name on each bind.
 */
package com.syrovio.unbounded.activity.add;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.model.GetCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of SelectCategoryActivity: one category name per row. getItem returns the
 * GetCategory.Classify itself, which the activity sends back as its result.
 */
public class SelectCategoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter's own list; the items are copied in, so later changes to the caller's list show
     * only after another update.
     */
    private ArrayList<GetCategory.Classify> datas = new ArrayList<GetCategory.Classify>();

    public SelectCategoryAdapter(Context context) {
        this.context = context;
    }

    public void update(List<GetCategory.Classify> datas) {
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
    public GetCategory.Classify getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.select_category_item, null);
            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(R.id.name_view);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its Holder, so findViewById does not run again.
            holder = (Holder) convertView.getTag();
        }
        // Only the name is shown; the whole Classify stays reachable through getItem.
        holder.name.setText(getItem(position).name);
        return convertView;
    }

    static class Holder {
        TextView name;
    }
}
