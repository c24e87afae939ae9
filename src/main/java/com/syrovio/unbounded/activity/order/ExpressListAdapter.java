/*
 * List adapter that draws tracking entries as a vertical timeline: update replaces the backing
 * list and redraws, and getView fills each recycled row from its entry. Row style depends only on
 * position: the first row is highlighted in 0xff8c562a with no top connector, the second row's top
 * connector uses that same color so it joins the first row, and the last row drops its bottom
 * line.
 */
package com.syrovio.unbounded.activity.order;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.model.GetOrderExpress;

import java.util.ArrayList;
import java.util.List;

public class ExpressListAdapter extends BaseAdapter {

	/**
	 * The adapter keeps its own list, so later changes to the list passed to update are not seen.
	 */
	private ArrayList<GetOrderExpress.Data> datas = new ArrayList<GetOrderExpress.Data>();
	private Context context;

	public ExpressListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Clears before adding, so each call replaces the rows instead of appending.
	 */
	public void update(List<GetOrderExpress.Data> datas) {
		this.datas.clear();
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public GetOrderExpress.Data getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated only when there is no recycled view; its child views are cached in
		// a Holder stored as the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.express_list_item, null);
			holder = new Holder();
			holder.dot = (ImageView) convertView.findViewById(R.id.dot);
			holder.line = (ImageView) convertView.findViewById(R.id.line);
			holder.line_top = (ImageView) convertView.findViewById(R.id.line_top);
			holder.detail = (TextView) convertView.findViewById(R.id.detail);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		GetOrderExpress.Data data = getItem(position);
		holder.detail.setText(data.context);
		holder.time.setText(data.time);

		// Every branch below sets padding, colors and visibility again because a recycled row may
		// carry the style of a different position.
		if (position == 0) {
			convertView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp15),
					context.getResources().getDimensionPixelSize(R.dimen.dp10), context.getResources()
							.getDimensionPixelSize(R.dimen.dp15), 0);
			holder.detail.setTextColor(0xff8c562a);
			holder.dot.setImageResource(R.drawable.common_oval_8c562a);
			holder.line.setBackgroundColor(0xff8c562a);
			holder.line_top.setVisibility(View.INVISIBLE);
		} else {
			convertView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp15), 0, context
					.getResources().getDimensionPixelSize(R.dimen.dp15), 0);
			holder.dot.setImageResource(R.drawable.common_oval_9b9b9b);
			holder.detail.setTextColor(Color.DKGRAY);
			holder.line.setBackgroundColor(0xff9b9b9b);
			holder.line_top.setVisibility(View.VISIBLE);
		}
		// With three entries, row 0 is highlighted with no top connector, row 1 is grey with a
		// highlighted top connector, and row 2 is grey with no bottom line.
		if (position == 1) {
			holder.line_top.setBackgroundColor(0xff8c562a);
		} else {
			holder.line_top.setBackgroundColor(0xff9b9b9b);
		}
		// A single entry is both first and last, so it shows neither the top connector nor the
		// bottom line.
		if (position == getCount() - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class Holder {
		ImageView dot;
		ImageView line;
		ImageView line_top;
		TextView detail;
		TextView time;
	}
}
