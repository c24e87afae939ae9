/*
 * Feeds a list view with exhibition entries from MyExhibitionCollect, one row each with a
 * thumbnail, text lines and an optional review-status label. update replaces the whole content at
 * once. getView reuses recycled rows through a holder stored in the view tag. The showStatus flag,
 * set once in the constructor, decides whether the status label is shown at all.
 */
package com.syrovio.unbounded.activity.exhibition;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.MyExhibitionCollect;

import java.util.ArrayList;

public class ExhibitionListAdapter extends BaseAdapter {

    /**
     * Owned by the adapter: update clears it and adds the given items, so later changes to the
     * caller's list do not reach the adapter unless update is called again.
     */
    private ArrayList<MyExhibitionCollect.Data> datas = new ArrayList<>();

    private Context context;
    
    /**
     * Defaults to false with the one-argument constructor, so the status label is hidden.
     */
    private boolean showStatus;
    
    public ExhibitionListAdapter(Context c){
        this.context = c;
    }

    public ExhibitionListAdapter(Context c, boolean showStatus) {
        this.context = c;
        this.showStatus = showStatus;
    }

    /**
     * Clears before adding, so each call replaces the rows instead of appending, and
     * notifyDataSetChanged then redraws the list.
     */
    public void update(ArrayList<MyExhibitionCollect.Data> datas){
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public MyExhibitionCollect.Data getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id no longer names the same item after update changes
        // the order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrgHolder orgHolder = null;
        // A new row is inflated and its views are looked up once and stored in the tag; a recycled
        // row reads the stored holder back.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.discovery_recommend_exhibition_item, null);
            orgHolder = new OrgHolder();
            orgHolder.exhibition_image = (RecyclingImageView)convertView.findViewById(R.id.exhibition_image);
            orgHolder.exhibition_name = (TextView)convertView.findViewById(R.id.exhibition_name);
            orgHolder.exhibition_time = (TextView)convertView.findViewById(R.id.exhibition_time);
            orgHolder.exhibition_address = (TextView)convertView.findViewById(R.id.exhibition_address);
            orgHolder.exhibition_status = (TextView)convertView.findViewById(R.id.exhibition_status);
           
            convertView.setTag(orgHolder);
        }else{
            orgHolder = (OrgHolder) convertView.getTag();
        }
        MyExhibitionCollect.Data item = datas.get(position);
        // Every field is set on every call, so a recycled row never shows values left from its
        // previous item.
        orgHolder.exhibition_time.setText(item.theme);
        orgHolder.exhibition_name.setText(item.time_str);
        orgHolder.exhibition_address.setText(item.exhibition);
        orgHolder.exhibition_image.bind(item.image_master_thumbnail.image_url, 0, 0);
        if(showStatus){
            orgHolder.exhibition_status.setVisibility(View.VISIBLE);
            // audit_state maps 0, 1 and 2 to three labels. Any other value empties the label, so a
            // recycled row does not keep the previous row's status.
            if(item.audit_state == 0){
                orgHolder.exhibition_status.setText("审核中");
            }else if(item.audit_state == 1){
                orgHolder.exhibition_status.setText("审核通过");
            }else if(item.audit_state == 2){
                orgHolder.exhibition_status.setText("未通过");
            }else{
                orgHolder.exhibition_status.setText("");
            }
        }else{
            // Hidden with GONE when status display is off, so the label takes no space in the row.
            orgHolder.exhibition_status.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds a row's looked-up views so a recycled row does not need findViewById again.
     */
    public class OrgHolder{
        RecyclingImageView exhibition_image;
        TextView exhibition_name;
        TextView exhibition_time;
        TextView exhibition_address;
        TextView exhibition_status;
    }
}
