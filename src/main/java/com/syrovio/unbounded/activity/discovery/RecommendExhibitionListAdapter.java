/*
 * Adapter that fills the recommended-exhibition list with one row per GetRecommendExhibition.Data.
 * update replaces the whole row set and asks the list to redraw. getView then binds each row's
 * texts, thumbnail, status badge and bottom-right label. Each inflated row keeps its child views
 * in an OrgHolder stored as the view's tag, so recycled rows skip the lookups.
 */
package com.syrovio.unbounded.activity.discovery;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.GetRecommendExhibition;

import java.util.ArrayList;

/**
 * 推荐展览列表-适配类
 */
public class RecommendExhibitionListAdapter extends BaseAdapter {


    /**
     * The rows the adapter shows; getCount, getItem and getView read only this list, and update
     * replaces its contents.
     */
    private ArrayList<GetRecommendExhibition.Data> datas = new ArrayList<>();

    private Context context;

    /**
     * 构造函数
     *
     * @param context
     */
    public RecommendExhibitionListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 补充加载的数据
     *
     * @param data
     */
    public void update(ArrayList<GetRecommendExhibition.Data> data) {
        // Clearing before copying makes each call a replacement, not an append; elements are
        // copied in, so later changes to the caller's list show only after another update.
        this.datas.clear();
        this.datas.addAll(data);
        // Must follow the copy so the ListView re-reads getCount and rebinds visible rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public GetRecommendExhibition.Data getItem(int position) {
        // Relies on ArrayList bounds: a position outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item when update reorders the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrgHolder orgHolder;
        // findViewById runs only when a new row is inflated; a recycled row reuses the holder from
        // its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.discovery_recommend_exhibition_item, null);
            // 初始化
            orgHolder = new OrgHolder();
            orgHolder.exhibition_image = (RecyclingImageView) convertView.findViewById(R.id.exhibition_image);
            orgHolder.exhibition_name = (TextView) convertView.findViewById(R.id.exhibition_name);
            orgHolder.exhibition_time = (TextView) convertView.findViewById(R.id.exhibition_time);
            orgHolder.exhibition_address = (TextView) convertView.findViewById(R.id.exhibition_address);
            orgHolder.exhibition_state = (ImageView) convertView.findViewById(R.id.exhibition_state);
            orgHolder.exhibition_distance = (TextView) convertView.findViewById(R.id.exhibition_distance);
            convertView.setTag(orgHolder);
        } else {
            orgHolder = (OrgHolder) convertView.getTag();
        }

        GetRecommendExhibition.Data item = datas.get(position);

        orgHolder.exhibition_time.setText(item.theme);
        orgHolder.exhibition_name.setText(item.time_str);
        orgHolder.exhibition_address.setText(item.exhibition);
        orgHolder.exhibition_image.bind(item.image_master_thumbnail.image_url,0,0);
        // The badge is shown for states 1, 2 and 3 and hidden otherwise, so a recycled row does
        // not keep the previous row's badge.
        orgHolder.exhibition_state.setVisibility(View.VISIBLE);
        if(item.exhibition_time_state == 1){
            orgHolder.exhibition_state.setImageResource(R.drawable.exhibition_not_begin);
        }else if(item.exhibition_time_state == 2){
            orgHolder.exhibition_state.setImageResource(R.drawable.exhibition_ongoing);
        }else if(item.exhibition_time_state == 3){
            orgHolder.exhibition_state.setImageResource(R.drawable.exhibition_end);
        }else {
            orgHolder.exhibition_state.setVisibility(View.INVISIBLE);
        }
        // TextUtils.isEmpty treats null as empty, so a missing label is GONE and takes no space;
        // both branches set visibility so a recycled row never keeps the last row's label.
        if(!TextUtils.isEmpty(item.right_down_str)){
            orgHolder.exhibition_distance.setText(item.right_down_str);
            orgHolder.exhibition_distance.setVisibility(View.VISIBLE);
        }else {
            orgHolder.exhibition_distance.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches a row's child views; one instance per inflated row, stored as that row's tag.
     */
    public class OrgHolder {
        RecyclingImageView exhibition_image;
        TextView exhibition_name;
        TextView exhibition_time;
        TextView exhibition_address;
        ImageView exhibition_state;
        TextView exhibition_distance;
    }

}
