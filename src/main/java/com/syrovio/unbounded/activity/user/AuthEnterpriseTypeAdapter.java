/*
 * Lists enterprise types for selection. update swaps in a fresh copy of the given types and
 * refreshes the view. getView writes each type_name into a row, inflating a row and its Holder
 * only when no recycled view is passed in.
 */
package com.syrovio.unbounded.activity.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.model.GetEnterpriseType;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of AuthEnterpriseTypeActivity: one enterprise type name per row. getItem returns the
 * GetEnterpriseType.Type itself, which the activity sends back as its result.
 */
public class AuthEnterpriseTypeAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GetEnterpriseType.Type> datas = new ArrayList<>();

    public AuthEnterpriseTypeAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list throws from addAll after the clear, which leaves the adapter empty.
     */
    public void update(List<GetEnterpriseType.Type> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public GetEnterpriseType.Type getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they change whenever update changes the order of the types.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.auth_enterprise_type_item, null);
            holder = new Holder();
            holder.name = (TextView) view.findViewById(R.id.name_view);
            view.setTag(holder);
        } else {
            // A recycled row already carries the Holder set on it in the branch above.
            holder = (Holder) view.getTag();
        }

        holder.name.setText(getItem(i).type_name);
        return view;
    }

    static class Holder {
        TextView name;
    }
}
