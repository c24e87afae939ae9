package com.syrovio.unbounded.activity.auction;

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

/**
 * Image pager of AuctionDetailActivity, one page per Image_Details. The activity puts the master
 * picture into image_detail of page 0, so image_detail is preferred and image_master is the
 * fallback. Tapping a page opens all pictures in PhotoViewActivity at that page.
 */
public class BannerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<Image_Details> items = new ArrayList<Image_Details>();

    public BannerAdapter(Context context) {
        this.context = context;
    }

    /**
     * The given list is copied into this adapter's own list.
     */
    public void update(List<Image_Details> items) {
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
        RecyclingImageView imageView = new RecyclingImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.bind(getUrl(items.get(position)), 0, 0);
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

    private String getUrl(Image_Details item) {
        if (!TextUtils.isEmpty(item.image_detail.image_url)) {
            return item.image_detail.image_url;
        }
        return item.image_master.image_url;
    }

    private View.OnClickListener imgListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<String> urls = new ArrayList<String>();
            for (Image_Details item : items) {
                urls.add(getUrl(item));
            }
            context.startActivity(PhotoViewActivity.createIntent(context, urls, (Integer) v.getTag()));
        }
    };
}
