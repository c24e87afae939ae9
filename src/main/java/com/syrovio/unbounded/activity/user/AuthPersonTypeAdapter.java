/*
 * Lists person types for selection. update replaces the held types with a copy and notifies the
 * view. getView shows each type_name, building a row and its Holder once and reusing them when the
 * list recycles that view.
 */
package com.syrovio.unbounded.activity.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.model.GetPersonType;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of AuthPersonTypeActivity: one person type name per row. getItem returns the
 * GetPersonType.Type itself, which the activity sends back as its result.
 */
public class AuthPersonTypeAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GetPersonType.Type> datas = new ArrayList<>();

    public AuthPersonTypeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the given types, so the caller may reuse or change its list without affecting the
     * rows until the next update.
     */
    public void update(List<GetPersonType.Type> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public GetPersonType.Type getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.auth_person_type_item, null);
            holder = new Holder();
            // The item layout must contain name_view, or findViewById gives null and the setText
            // below fails.
            holder.name = (TextView) view.findViewById(R.id.name_view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        holder.name.setText(getItem(i).type_name);
        return view;
    }

    static class Holder {
        TextView name;
    }
}
