/*
 * Adapts work search results for a ListView and recycles rows through a holder stored in each
 * view's tag. update copies the given list into the adapter's own list and notifies the view. Each
 * row binds the work's master image, name, author, and read and collect counts.
 */
package com.syrovio.unbounded.activity.discovery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.Search;

import java.util.ArrayList;
import java.util.List;

public class SearchWorksAuthorAdapter extends BaseAdapter {
    /**
     * The adapter's own copy of the rows; each update rebuilds it.
     */
    private ArrayList<Search.Data> datas = new ArrayList<Search.Data>();
    private Context context;

    public SearchWorksAuthorAdapter(Context context) {
        this.context = context;
    }

    /**
     * The caller's list is copied, so SearchWorksAuthorFragment can keep appending to its own
     * result without touching these rows until it calls update again.
     */
    public void update(List<Search.Data> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Search.Data getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever the rows change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only new rows are inflated and looked up; recycled views keep their holder in the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_search, null);
            holder = new Holder();
            holder.image_view = (RecyclingImageView) convertView.findViewById(R.id.image_view);
            holder.title_view = (TextView) convertView.findViewById(R.id.title_view);
            holder.author_view = (TextView) convertView.findViewById(R.id.author_view);
            holder.read_view = (TextView) convertView.findViewById(R.id.read_view);
            holder.collect_view = (TextView) convertView.findViewById(R.id.collect_view);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Search.Data data = getItem(position);
        // Binds image_master.image_url and passes 0 for both drawable arguments, where the user
        // adapter passes its default avatar.
        holder.image_view.bind(data.image_master.image_url, 0, 0);
        holder.title_view.setText(data.name);
        holder.author_view.setText(data.author);
        holder.read_view.setText(data.reads_num);
        holder.collect_view.setText(data.collect_num);

        return convertView;
    }

    /**
     * Caches child views so recycled rows skip findViewById.
     */
    static class Holder {
        RecyclingImageView image_view;
        TextView title_view, author_view, collect_view, read_view;
    }

}
