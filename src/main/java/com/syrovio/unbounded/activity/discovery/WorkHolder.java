/*
 * Looks up and keeps the image and text views of one list item row, so an adapter can fill them
 * without searching the view tree on each bind.
 */
package com.syrovio.unbounded.activity.discovery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.ui.widget.DynamicRecycleImageView;

class WorkHolder extends RecyclerView.ViewHolder {

    /**
     * Fields are package-private so an adapter in this package can set them directly.
     */
    View root;
    DynamicRecycleImageView image_view;
    TextView opus_title_view;
    TextView author_view;
    TextView size_view;
    TextView price_view;
    TextView read_number_view;
    TextView collect_view;
    TextView updated_date_view;

    /**
     * Each lookup expects its id in the inflated row; the casts assume those ids are the listed
     * view types.
     */
    public WorkHolder(View itemView) {
        super(itemView);
        root = itemView.findViewById(R.id.root);
        image_view = (DynamicRecycleImageView) itemView.findViewById(R.id.image_view);
        opus_title_view = (TextView) itemView.findViewById(R.id.opus_title_view);
        author_view = (TextView) itemView.findViewById(R.id.author_view);
        size_view = (TextView) itemView.findViewById(R.id.size_view);
        price_view = (TextView) itemView.findViewById(R.id.price_view);
        read_number_view = (TextView) itemView.findViewById(R.id.read_number_view);
        collect_view = (TextView) itemView.findViewById(R.id.collect_view);
        updated_date_view = (TextView) itemView.findViewById(R.id.updated_date_view);
    }
}
