/*
 * Renders a user's auction sets as RecyclerView rows. update replaces the held list wholesale and
 * redraws. Each row shows the set name with its item count and the set's first image. Row taps
 * reach MyItemClickListener with the adapter position. The listener is handed to each holder when
 * the holder is created, so setOnItemClickListener must be called before rows exist.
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
import com.syrovio.unbounded.common.net.model.UserAuctionList;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户拍卖列表
 */
public class HomepageAuctionAdapter extends RecyclerView.Adapter<HomepageAuctionAdapter.MyHolder> {

    /**
     * The adapter keeps its own list, so later changes to the caller's list do not reach the rows
     * until the next update.
     */
    private ArrayList<UserAuctionList.Data> datas = new ArrayList<>();
    private Context context;

    public HomepageAuctionAdapter(Context context) {

        this.context = context;
    }

    public void update(List<UserAuctionList.Data> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * getAdapterPosition can be NO_POSITION while the list is changing; it is passed on unchecked,
     * so the listener must test for it.
     */
    public static class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView name;
        RecyclingImageView img;
        private MyItemClickListener mListener;
        public MyHolder(View itemView,MyItemClickListener listener) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            img = (RecyclingImageView) itemView.findViewById(R.id.img);
            itemView.setOnClickListener(this);
            this.mListener = listener;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    private MyItemClickListener mItemClickListener;

    public interface MyItemClickListener {
        public void onItemClick(View view,int postion);
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(context).inflate(R.layout.user_goods_sets_fragment_item, parent, false);
        MyHolder mh = new MyHolder(view,mItemClickListener);
        return mh;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        UserAuctionList.Data item = datas.get(position);
        // For example, a set named Spring with 12 items shows "Spring(12)".
        holder.name.setText(item.c_auct_name + "(" + item.create_nums + ")");
        // With no images, the row binds null and clears its drawable, so a recycled row does not
        // keep the previous set's picture.
        if(item.create_image.size() > 0) {
            holder.img.bind(item.create_image.get(0).image_url, 0, 0);
        } else {
            holder.img.bind(null, 0, 0);
            holder.img.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

}
