package com.syrovio.unbounded.activity.discovery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrovio.unbounded.activity.web.WebActivity;
import com.syrovio.unbounded.activity.works.WorksDetailActivity;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.common.Carousels;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless carousel of the discovery page. getCount is huge and each pager position wraps back onto
 * the real list, so the fragment can start in the middle and auto-advance forever; use
 * getItemsCount for the real number of carousels. A tapped carousel opens its work, or else its
 * web page.
 */
public class BannerAdapter extends PagerAdapter {

    private ArrayList<Carousels> items = new ArrayList<Carousels>();
    private Context context;

    BannerAdapter(Context context) {
        this.context = context;
    }

    public void update(List<Carousels> datas) {
        items.clear();
        items.addAll(datas);
        notifyDataSetChanged();
    }

    public int getItemsCount() {
        return items.size();
    }

    @Override
    public int getCount() {
        // No pages at all while empty, so the pager never asks for a page that has no item.
        return items.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after every update, so a cached result followed by the network result
        // shows the new images.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps a pager position onto the list. For example, with 3 items position 7 becomes 1.
        position %= items.size();
        if (position < 0) {
            position = items.size() + position;
        }
        Carousels banner = items.get(position);

        RecyclingImageView imageView = new RecyclingImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.bind(banner.carousel_image, 0, 0);
        imageView.setTag(banner);
        imageView.setOnClickListener(clickListener);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Carousels banner = (Carousels) v.getTag();
            if (!TextUtils.isEmpty(banner.create_id)) {
                context.startActivity(WorksDetailActivity.createIntent(context, banner.create_id));
            } else if (!TextUtils.isEmpty(banner.url)) {
                context.startActivity(WebActivity.createIntent(context, banner.url));
            }
        }
    };
}
