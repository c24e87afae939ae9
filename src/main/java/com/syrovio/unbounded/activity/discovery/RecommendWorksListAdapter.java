/*
 * RecyclerView adapter that draws work or auction cards in the staggered grid. update replaces its
 * own copy of the rows. onBindViewHolder stores each card's position as a tag on the card root.
 * The click handler reads that tag and passes it to the OnItemClickListener, with a null parent
 * and the position also used as the id. The price shown depends on the hosting
 * RecommendWorksActivity's isWorks.
 */
package com.syrovio.unbounded.activity.discovery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.model.GetInterfaceById;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendWorksListAdapter extends RecyclerView.Adapter<WorkHolder> {
    /**
     * This is the adapter's own list, so update copies the caller's rows into it. Changes to the
     * caller's list appear only after the next update.
     */
    private ArrayList<GetInterfaceById.Data> datas = new ArrayList<GetInterfaceById.Data>();
    private AdapterView.OnItemClickListener onItemClickListener;
    private Context context;

    public RecommendWorksListAdapter(Context context) {
        this.context = context;
    }

    public void update(List<GetInterfaceById.Data> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public WorkHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_homepage_recommend_fragment_item, viewGroup, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The tag was set in onBindViewHolder under the view's own id. The fragment
                    // uses this position to index the same list it passed to update.
                    onItemClickListener.onItemClick(null, v, (Integer) v.getTag(v.getId()), (Integer) v.getTag(v.getId()));
                }
            }
        });
        return new WorkHolder(view);
    }

    @Override
    public void onBindViewHolder(WorkHolder holder, int position) {
        GetInterfaceById.Data item = datas.get(position);
        holder.author_view.setText(item.author);
        holder.collect_view.setText(item.collect_num);
        holder.opus_title_view.setText(item.name);
        // The dimensions arrive as strings; Integer.parseInt throws NumberFormatException if one
        // is not a plain integer.
        holder.image_view.setRatio(Integer.parseInt(item.image_master.image_height), Integer.parseInt(item.image_master.image_width));
        holder.image_view.bind(item.image_master_thumbnail.image_url, R.drawable.common_grey_rectangle, R.drawable.common_grey_rectangle);
        holder.size_view.setText(item.size);
        holder.read_number_view.setText(item.reads_num);

        holder.updated_date_view.setText(item.updated);

        // The context must be a RecommendWorksActivity, otherwise this cast throws
        // ClassCastException. Works show price, while auction items show current_price.
        if (((RecommendWorksActivity) context).isWorks) {
            holder.price_view.setText(" · " + TextUtil.formatPrice(item.price));
        } else {
            holder.price_view.setText(" · " + TextUtil.formatPrice(item.current_price));
        }
        // Storing the position at bind time keeps it correct when the holder is reused for another
        // row.
        holder.root.setTag(holder.root.getId(), position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        GetInterfaceById.Data item = datas.get(position);
        // The view type is the integer part of width divided by height. For example, 1200x800
        // gives 1.5 and type 1, while 600x900 gives 0.67 and type 0. Holders are then reused only
        // among cards of the same type.
        return (int) (Float.parseFloat(item.image_master.image_width) / Float.parseFloat(item.image_master.image_height));
    }

}
