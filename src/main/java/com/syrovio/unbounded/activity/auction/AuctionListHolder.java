/*
 * Caches the views of one grid cell, looked up once per inflated item view. The adapter writes to
 * these package-private fields directly on every bind, and remain_time's tag also holds that
 * cell's countdown helper.
 */
package com.syrovio.unbounded.activity.auction;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.ui.widget.DynamicRecycleImageView;

class AuctionListHolder extends RecyclerView.ViewHolder {

	View root;
	DynamicRecycleImageView image_view;
	TextView opus_title_view;
	TextView author_view;
	TextView size_view;
	TextView price_view;
	TextView read_number_view;
	TextView collect_view;
	TextView updated_date_view;
	TextView remain_time;

	public AuctionListHolder(View itemView) {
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
		remain_time = (TextView) itemView.findViewById(R.id.remain_time);
	}
}
