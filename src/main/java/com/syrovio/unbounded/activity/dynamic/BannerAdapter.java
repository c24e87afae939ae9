/*
 * Pages a list of pictures, one full-size, center-cropped image view per page, built in
 * instantiateItem and removed in destroyItem. Each page's tag holds its index, and the shared
 * click listener rebuilds the url list from the current items and opens the viewer at that index.
 */
package com.syrovio.unbounded.activity.dynamic;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.ShowAllTrend;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.activity.PhotoViewActivity;

/**
 * Image pager of DynamicDetailActivity, one page per picture of the dynamic (pic_url). Tapping a
 * page opens all pictures in PhotoViewActivity at that page.
 */
public class BannerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Replaced only through update; page building and the click listener both read it.
     */
    private ArrayList<ShowAllTrend.Image> items = new ArrayList<ShowAllTrend.Image>();

    public BannerAdapter(Context context) {
        this.context = context;
    }

    /**
     * The given list is copied into this adapter's own list.
     */
    public void update(List<ShowAllTrend.Image> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return o == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is made for every page rather than recycled; the pager holds it from addView
        // until destroyItem removes it.
        RecyclingImageView imageView = new RecyclingImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.bind(items.get(position).pic_url, 0, 0);
        // The tag carries the page index for the shared click listener.
        imageView.setTag(position);
        imageView.setOnClickListener(imgListener);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View.OnClickListener imgListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rebuilt on every tap from the current items in their order, so the index in the tag
            // points at the tapped picture's url.
            ArrayList<String> urls = new ArrayList<String>();
            for (ShowAllTrend.Image item : items) {
                urls.add(item.pic_url);
            }
            // The tag is unboxed from the Integer stored in instantiateItem.
            context.startActivity(PhotoViewActivity.createIntent(context, urls, (Integer) v.getTag()));
        }
    };
}
