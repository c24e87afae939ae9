/*
 * Feeds exhibition images into a RecyclerView. update replaces the held list and refreshes the
 * grid, onCreateViewHolder inflates a cell and hands it the current click listener, and
 * onBindViewHolder sizes the cell and loads its thumbnail. The view type is the thumbnail's width
 * divided by its height, truncated to an int, so cells from different aspect groups are never
 * reused for each other.
 */
package com.syrovio.unbounded.activity.exhibition;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.model.common.Image_Details;

import java.util.ArrayList;
import java.util.List;

/**
 * 展览图片列表适配器
 */
public class ExhibitionPictureAdapter extends RecyclerView.Adapter<ExhibitionPictureHolder> {
    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);
    }
    private MyItemClickListener mItemClickListener;

    /**
     * The adapter's own copy of the items: update clears and refills it and does not keep the
     * caller's list.
     */
    private ArrayList<Image_Details> datas=new ArrayList<Image_Details>();
    private Context context;
    public ExhibitionPictureAdapter(Context context){
        this.context=context;
    }

    public void update(List<Image_Details> datas){
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }


    /**
     * Must be called before holders are created. A holder keeps the listener it got in
     * onCreateViewHolder, so a later change reaches only holders created afterwards.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public ExhibitionPictureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.exhibition_picture_item, parent, false);
        return new ExhibitionPictureHolder(view,mItemClickListener);
    }

    @Override
    public void onBindViewHolder(ExhibitionPictureHolder holder, int position) {
        Image_Details imageDetails=datas.get(position);
        // The thumbnail's height and width are strings parsed as integers, so a non-numeric value
        // throws NumberFormatException.
        holder.image_view.setRatio(Integer.parseInt(imageDetails.image_detail_thumbnail.image_height),
                Integer.parseInt(imageDetails.image_detail_thumbnail.image_width));
        holder.image_view.bind(imageDetails.image_detail_thumbnail.image_url,R.drawable.common_grey_rectangle,R.drawable.common_grey_rectangle);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        Image_Details imageDetails=datas.get(position);
        // Example: a 400x300 thumbnail gives 1.33, which truncates to type 1. A 300x400 thumbnail
        // gives 0.75, which truncates to type 0.
        return (int)(Float.parseFloat(imageDetails.image_detail_thumbnail.image_width)/Float.parseFloat(imageDetails.image_detail_thumbnail.image_height));
    }
}
