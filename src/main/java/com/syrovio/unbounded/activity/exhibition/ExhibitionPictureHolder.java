package com.syrovio.unbounded.activity.exhibition;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.ui.widget.DynamicRecycleImageView;

/**
 * Holds one grid cell's image view and forwards clicks on the whole cell to the adapter's
 * listener, together with the holder's current adapter position.
 */
class ExhibitionPictureHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ExhibitionPictureAdapter.MyItemClickListener mListener;
    DynamicRecycleImageView image_view;
    public ExhibitionPictureHolder(View itemView,ExhibitionPictureAdapter.MyItemClickListener mListener) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.mListener = mListener;
        image_view=(DynamicRecycleImageView)itemView.findViewById(R.id.image_view);
    }
    @Override
    public void onClick(View v) {
        if(mListener != null){
            // getAdapterPosition gives the item's live position, which is NO_POSITION (-1) if the
            // item was removed before the next layout.
            mListener.onItemClick(v, getAdapterPosition());
        }
    }
}
