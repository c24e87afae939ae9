/*
 * Holds the single square image view of a works tile so WorksAdapter can bind and size it.
 */
package com.syrovio.unbounded.activity.discovery;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.ui.widget.SquareRecyclingImageView;

class WorskHolder extends RecyclerView.ViewHolder {

    SquareRecyclingImageView image_view;

    public WorskHolder(View itemView) {
        super(itemView);
        image_view = (SquareRecyclingImageView) itemView.findViewById(R.id.image);
    }
}
