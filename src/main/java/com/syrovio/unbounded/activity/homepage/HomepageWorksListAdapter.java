package com.syrovio.unbounded.activity.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.model.UserSetsDetailList;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;

/**
 * Staggered-grid cards for the works of one set (UserSetsDetailList.Data). Clicks report the
 * position stored as a tag on each card.
 */
public class HomepageWorksListAdapter extends RecyclerView.Adapter<Holder> {

    private Context context;

    private ArrayList<UserSetsDetailList.Data> datas = new ArrayList<UserSetsDetailList.Data>();

    private AdapterView.OnItemClickListener onItemClickListener;

    public HomepageWorksListAdapter(Context context) {
        this.context = context;
    }

    public void update(ArrayList<UserSetsDetailList.Data> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_homepage_recommend_fragment_item, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read from the tag set in onBindViewHolder under the root's
                    // id. It is passed as both position and id, with no AdapterView.
                    int position = (Integer) v.getTag(v.getId());
                    onItemClickListener.onItemClick(null, v, position, position);
                }
            }
        });
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        UserSetsDetailList.Data item = datas.get(position);

        holder.author_view.setText(item.author);
        holder.collect_view.setText(item.collect_num);
        holder.opus_title_view.setText(item.name);
        // Height is passed first, then width, so the card keeps the picture's proportions.
        holder.image_view.setRatio(Integer.parseInt(item.image_master.image_height),
                Integer.parseInt(item.image_master.image_width));
        holder.image_view.bind(item.image_master_thumbnail.image_url,
                R.drawable.common_grey_rectangle,
                R.drawable.common_grey_rectangle);

        holder.size_view.setText(item.size);
        holder.read_number_view.setText(item.reads_num);
        holder.updated_date_view.setText(item.updated);
        holder.price_view.setText(" · " + TextUtil.formatPrice(item.price));

        // Keyed by the root's id so the click handler can read it with v.getTag(v.getId()).
        holder.root.setTag(holder.root.getId(), position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
