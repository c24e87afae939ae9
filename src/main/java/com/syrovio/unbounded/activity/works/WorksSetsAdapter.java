package com.syrovio.unbounded.activity.works;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.UserSetsList;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of WorksSetsFragment: one set of the user per row, with its name, its number of works and
 * its first image. getItem returns the UserSetsList.Data itself.
 */
public class WorksSetsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<UserSetsList.Data> datas = new ArrayList<UserSetsList.Data>();

    public WorksSetsAdapter(Context context) {
        this.context = context;
    }

    public void update(List<UserSetsList.Data> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public UserSetsList.Data getItem(int position) {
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
            convertView = View.inflate(context, R.layout.works_sets_item, null);
            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.img = (RecyclingImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        UserSetsList.Data item = getItem(position);
        // For example, name "Oil" with create_nums 12 gives "Oil(12)".
        holder.name.setText(item.create_type_name + "(" + item.create_nums + ")");
        // create_image may be missing or empty; binding null then shows the grey placeholder, which
        // also clears an image left on a recycled row.
        String url = null;
        if (item.create_image != null && item.create_image.size() > 0) {
            url = item.create_image.get(0).image_url;
        }
        holder.img.bind(url, R.drawable.common_grey_rectangle, R.drawable.common_grey_rectangle);
        return convertView;
    }

    static class Holder {
        TextView name;
        RecyclingImageView img;
    }
}
