/*
 * Builds one ViewPager page per dynamic image entry by inflating view_pager_banner and loading the
 * entry's masterUrl into it with Glide. Items come from AbstractViewPagerAdapter's getItem.
 */
package com.syrovio.unbounded.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.framework.ArtApplication;
import com.syrovio.unbounded.framework.fragment.BaseDynamicFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class DynamicBannerAdapter extends AbstractViewPagerAdapter<BaseDynamicFragment.Response.ImageEntity> {

    public DynamicBannerAdapter(List<BaseDynamicFragment.Response.ImageEntity> data) {
        super(data);
    }

    @Override
    public View newView(ViewGroup container, int position) {
        View view = LayoutInflater.from(ArtApplication.getContext())
                .inflate(R.layout.view_pager_banner, container, false);
        // Glide applies no crop here, so with FIT_XY the whole image is stretched to fill the
        // view's bounds, and its aspect ratio is not preserved.
        ImageView iamgeView = (ImageView) view.findViewById(R.id.image);
        iamgeView.setAdjustViewBounds(true);
        iamgeView.setScaleType(ImageView.ScaleType.FIT_XY);
        // DiskCacheStrategy.ALL caches both the original download and the resized result, so
        // swiping back to a page can reuse them.
        Glide.with(ArtApplication.getContext())
                .load(getItem(position).masterUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iamgeView);
        return view;
    }
}
