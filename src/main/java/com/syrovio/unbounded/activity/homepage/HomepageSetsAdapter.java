/*
 * Binds a list of work sets to a RecyclerView, one row per set showing its name, a count and its
 * first image. update copies the caller's list into the adapter's own list and redraws. Each row's
 * holder forwards a tap, with its adapter position, to the listener the adapter held when that
 * holder was created.
 */
package com.syrovio.unbounded.activity.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.UserSetsList;

import java.util.ArrayList;
import java.util.List;

public class HomepageSetsAdapter extends RecyclerView.Adapter<HomepageSetsAdapter.MyHolder> {
    /**
     * The adapter's own copy of the rows; only update changes it.
     */
    private ArrayList<UserSetsList.Data> datas;
    private Context context;

    public HomepageSetsAdapter(Context context) {
        this.datas = new ArrayList<>();
        this.context = context;
    }


    /**
     * Clears and then copies, so the caller can keep or change its own list without affecting rows
     * until the next update; notifyDataSetChanged redraws every row.
     */
    public void update(List<UserSetsList.Data> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public static class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private MyItemClickListener mListener;
        TextView name;
        RecyclingImageView img;

        /**
         * The listener is captured here, so setOnItemClickListener must be called before rows are
         * created; holders made earlier keep the earlier listener, which may be null.
         */
        public MyHolder(View itemView, MyItemClickListener myItemClickListener) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            img = (RecyclingImageView) itemView.findViewById(R.id.img);
            itemView.setOnClickListener(this);
            this.mListener = myItemClickListener;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION while an update is
                // pending, so receivers must check for it before indexing.
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    private MyItemClickListener mItemClickListener;

    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);
    }

    public void setOnItemClickListener(MyItemClickListener mListener) {
        this.mItemClickListener = mListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_goods_sets_fragment_item, parent, false);
        MyHolder vh = new MyHolder(view, mItemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        UserSetsList.Data data = datas.get(position);
        // A set named Sketches with create_nums 12 shows as Sketches(12).
        holder.name.setText(data.create_type_name + "(" + data.create_nums + ")");
        // With no images the bind is skipped and the image view is left as it was.
        if (data.create_image.size() > 0) {
            holder.img.bind(data.create_image.get(0).image_url, 0, 0);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

}
