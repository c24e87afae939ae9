/*
 * Pager adapter for an image banner. update replaces the list of Image_Details and notifies the
 * pager. instantiateItem builds a full-size, center-cropped RecyclingImageView for each page,
 * binding the master image URL or, when that is empty, the detail URL. Tapping a page opens
 * PhotoViewActivity with every item's master URL and the tapped item's master URL as the one to
 * show first.
 */
package com.syrovio.unbounded.activity.works;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.common.Image_Details;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.activity.PhotoViewActivity;

public class BannerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<Image_Details> items = new ArrayList<Image_Details>();

    public BannerAdapter(Context context) {
        this.context = context;
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list are
     * not seen until update runs again.
     */
    public void update(List<Image_Details> items) {
        this.items.clear();
        this.items.addAll(items);

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page object is the view that instantiateItem returned, so identity comparison is
        // enough.
        return o == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclingImageView imageView = new RecyclingImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // When both URLs are empty, the page is added with no image bound.
        if (!TextUtils.isEmpty(items.get(position).image_master.image_url)) {
            imageView.bind(items.get(position).image_master.image_url, 0, 0);
        } else if (!TextUtils.isEmpty(items.get(position).image_detail.image_url)) {
            imageView.bind(items.get(position).image_detail.image_url, 0, 0);
        }
        container.addView(imageView);
        // The tag carries the item to imgListener, which reads it back on tap.
        imageView.setTag(items.get(position));
        imageView.setOnClickListener(imgListener);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View.OnClickListener imgListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Image_Details item = (Image_Details) v.getTag();
            ArrayList<String> urls = new ArrayList<String>();
            // Only master URLs are collected, even for pages that were bound to a detail image.
            for (Image_Details data : items) {
                urls.add(data.image_master.image_url);
            }

            context.startActivity(PhotoViewActivity.createIntent(context, urls, item.image_master.image_url));
        }
    };

}
