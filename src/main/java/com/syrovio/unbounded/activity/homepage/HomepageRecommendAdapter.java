/*
 * Binds recommended works to user_homepage_recommend_fragment_item rows, showing title, author,
 * counters, price and a cover image sized from the master image's height and width. During
 * binding, each row root stores its position as a tag. A click listener set once at creation reads
 * that tag and passes it to an AdapterView.OnItemClickListener as both position and id, with a
 * null parent. The view type comes from the image's aspect ratio.
 */
package com.syrovio.unbounded.activity.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.model.UserRecommendList;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;

public class HomepageRecommendAdapter extends RecyclerView.Adapter<Holder> {

    private Context context;

    private ArrayList<UserRecommendList.Data> datas = new ArrayList<UserRecommendList.Data>();

    /**
     * Copies into the adapter's own list, then redraws every row.
     */
    public void update(ArrayList<UserRecommendList.Data> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public HomepageRecommendAdapter(Context context) {
        this.context = context;
    }

    private AdapterView.OnItemClickListener onItemClickListener;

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
                    // Reads the tag keyed by the clicked view's id, which onBindViewHolder writes
                    // on holder.root, so the position reported is the row's position at its last
                    // bind.
                    onItemClickListener.onItemClick(null, v, (Integer) v.getTag(v.getId()), ((Integer) v.getTag(v.getId())).intValue());
                }
            }
        });
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final UserRecommendList.Data item = datas.get(position);

        holder.author_view.setText(item.author);
        holder.collect_view.setText(item.collect_num);
        holder.opus_title_view.setText(item.name);
        // Both strings must parse as integers, and they are passed height first.
        holder.image_view.setRatio(Integer.parseInt(item.image_master.image_height),
                Integer.parseInt(item.image_master.image_width));
        holder.image_view.bind(item.image_master_thumbnail.image_url,
                R.drawable.common_grey_rectangle,
                R.drawable.common_grey_rectangle);

        holder.size_view.setText(item.size);
        holder.read_number_view.setText(item.reads_num);
        holder.updated_date_view.setText(item.updated);
        holder.price_view.setText(" · " + TextUtil.formatPrice(item.price));

        // Rewritten on every bind, so a recycled row reports its new position rather than its old
        // one.
        holder.root.setTag(holder.root.getId(), position);

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    @Override
    public int getItemViewType(int position) {
        UserRecommendList.Data item = datas.get(position);
        // The integer part of width divided by height, so rows of similar shape share a type.
        // Example: 800 by 600 gives 1.33 and type 1, while 600 by 800 gives 0.75 and type 0. Both
        // strings must parse as floats; a height of 0 gives Infinity or NaN, which the cast turns
        // into Integer.MAX_VALUE or 0.
        return (int) (Float.parseFloat(item.image_master.image_width) / Float.parseFloat(item.image_master.image_height));
    }
}
