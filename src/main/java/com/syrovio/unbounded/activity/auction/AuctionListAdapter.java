/*
 * Binds auction entries to grid cells. update copies the activity's list, and each bind writes the
 * entry's fields into an AuctionListHolder and stores the adapter position as a tag. The click and
 * long-click handlers created in onCreateViewHolder read that tag back and forward it to the
 * listeners the activity registered. A countdown helper is kept on each holder and restarted on
 * every bind. View types group entries by the truncated aspect ratio of their images.
 */
package com.syrovio.unbounded.activity.auction;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.model.GetAuctionCreates;

import java.util.ArrayList;
import java.util.List;

public class AuctionListAdapter extends RecyclerView.Adapter<AuctionListHolder> {
	AuctionTimeUtils auctionTimeUtils;
	private Activity context;
	/**
	 * Adapter-owned copy of the rows; update replaces its contents instead of keeping the caller's
	 * list.
	 */
	private ArrayList<GetAuctionCreates.Data> datas = new ArrayList<>();
	private AdapterView.OnItemClickListener onItemClickListener;
	private AdapterView.OnItemLongClickListener onItemLongClickListener;

	public AuctionListAdapter(Activity context) {
		this.context = context;
	}

	public void update(List<GetAuctionCreates.Data> datas) {
		this.datas.clear();
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
		this.onItemLongClickListener = onItemLongClickListener;
	}

	@Override
	public AuctionListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.auction_list_activity_item, parent, false);
		// Handlers are attached once per inflated view; the position comes from the tag written on
		// each bind, so it stays current after recycling.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// The item view's tag is keyed by its own id, while onBindViewHolder stores it
					// on holder.root under root's id; the two match when root is the inflated view
					// itself. The position is passed as both position and id, with a null parent.
					onItemClickListener.onItemClick(null, v, (Integer) v.getTag(v.getId()), (Integer) v.getTag(v.getId()));
				}
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (onItemLongClickListener != null) {
					// Returns true whenever a long-click listener is set, whatever that listener
					// returns.
					onItemLongClickListener.onItemLongClick(null, v, (Integer) v.getTag(v.getId()), (Integer) v.getTag(v.getId()));
					return true;
				}
				return false;
			}
		});
		AuctionListHolder vh = new AuctionListHolder(view);
		return vh;
	}

	@Override
	public void onBindViewHolder(AuctionListHolder holder, int position) {
		GetAuctionCreates.Data item = datas.get(position);

		holder.author_view.setText(item.author);
		holder.collect_view.setText(item.collect_num);
		holder.opus_title_view.setText(item.name);

		// Image dimensions arrive as strings and must parse as integers; setRatio takes the height
		// first, then the width.
		holder.image_view.setRatio(Integer.parseInt(item.image_master.image_height), Integer.parseInt(item.image_master.image_width));
		holder.image_view.bind(item.image_master_thumbnail.image_url, R.drawable.common_grey_rectangle, R.drawable.common_grey_rectangle);

		holder.size_view.setText(item.size);
		holder.read_number_view.setText(item.reads_num);
		holder.updated_date_view.setText(item.updated);

		// The literal negotiable-price text is shown as-is, and any other price gets a ￥ prefix.
		if ("议价出售".equals(item.price)) {
			holder.price_view.setText(item.price);
		} else {
			holder.price_view.setText("￥" + item.price);
		}

		AuctionTimeUtils auctionTimeUtils;
		// One AuctionTimeUtils is created per holder and kept in remain_time's tag, so a recycled
		// cell restarts its existing timer with the new entry's state and times.
		if (holder.remain_time.getTag() == null) {
			auctionTimeUtils = new AuctionTimeUtils(context);
			holder.remain_time.setTag(auctionTimeUtils);
		} else {
			auctionTimeUtils = (AuctionTimeUtils) holder.remain_time.getTag();
		}
		auctionTimeUtils.start(holder.remain_time, item.auction_state, item.begin_time, item.end_time);

		//tag
		holder.root.setTag(holder.root.getId(), position);
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	@Override
	public int getItemViewType(int position) {
		GetAuctionCreates.Data item = datas.get(position);
		// Truncates width divided by height, so 800×600 gives type 1 and 600×800 gives type 0;
		// cells are recycled only among entries in the same group.
		return (int) (Float.parseFloat(item.image_master.image_width) / Float.parseFloat(item.image_master.image_height));
	}
}
