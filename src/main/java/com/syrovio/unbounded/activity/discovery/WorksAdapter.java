/*
 * Feeds a RecyclerView with image tiles for a list of Selected.Content items. The first tile is
 * made larger and the others half size. Tapping a tile opens the auction detail screen or the work
 * detail screen for that item. update() replaces the whole list and redraws.
 */
package com.syrovio.unbounded.activity.discovery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.auction.AuctionDetailActivity;
import com.syrovio.unbounded.activity.works.WorksDetailActivity;
import com.syrovio.unbounded.common.net.model.common.Selected;

import java.util.ArrayList;

public class WorksAdapter extends RecyclerView.Adapter<WorskHolder> {

    /**
     * Owned by the adapter; update() copies elements in, so the caller's list is not kept.
     */
    private ArrayList<Selected.Content> datas = new ArrayList<Selected.Content>();
    private Context context;

    public WorksAdapter(Context context) {
        this.context = context;
    }


    /**
     * trends must be non-null; addAll on null throws.
     */
    public void update(ArrayList<Selected.Content> trends) {
        datas.clear();
        datas.addAll(trends);
        notifyDataSetChanged();
    }

    @Override
    public WorskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.discovery_fragment_opus_item, parent, false);
        WorskHolder worskHolder = new WorskHolder(view);
        return worskHolder;
    }

    @Override
    public void onBindViewHolder(WorskHolder holder, int position) {
        Selected.Content item = datas.get(position);
        holder.image_view.bind(item.image_master_thumbnail.image_url, 0, 0);
        int imageSize = context.getResources().getDimensionPixelSize(R.dimen.dp150);
        // If dp150 resolves to 300 px, position 0 gets 304 px and every other position gets 150
        // px.
        if (position != 0) {
            imageSize /= 2;
        } else {
            imageSize += 4;
        }
        holder.image_view.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
        // The tag carries the bound item to the one shared clickListener, so no listener is
        // created per bind.
        holder.image_view.setTag(item);
        holder.image_view.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Selected.Content item = (Selected.Content) v.getTag();
            // Any positive is_auction routes by auction_id; zero or negative routes by create_id.
            if (item.is_auction > 0) {
                context.startActivity(AuctionDetailActivity.createIntent(context, item.auction_id));
            } else {
                context.startActivity(WorksDetailActivity.createIntent(context, item.create_id));
            }
        }
    };

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
