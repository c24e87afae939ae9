/*
 * Provides one ViewPager page per image detail of an opus. Each page inflates view_pager_banner
 * and uses Glide to load the nested imageDetail.imageUrl into its image view, cropped to fill the
 * view.
 */
package com.syrovio.unbounded.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.dynamic.OpusActivity;
import com.syrovio.unbounded.framework.ArtApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class OpusViewPagerAdapter extends AbstractViewPagerAdapter<OpusActivity.ResultEntity.CreatesDetailEntity.ImageDetailEntity> {

    public OpusViewPagerAdapter(List<OpusActivity.ResultEntity.CreatesDetailEntity.ImageDetailEntity> data) {
        super(data);
    }
    @Override
    public View newView(ViewGroup container, int position) {
        View view = LayoutInflater.from(ArtApplication.getContext())
                .inflate(R.layout.view_pager_banner, container, false);
        // CENTER_CROP on the view scales the image uniformly until it covers the view, then cuts
        // off the overflow instead of stretching it.
        ImageView iamgeView = (ImageView) view.findViewById(R.id.image);
        iamgeView.setAdjustViewBounds(true);
        iamgeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The URL is read through imageDetail, so that entity has to be present; a null
        // imageDetail throws before Glide is called.
        Glide.with(ArtApplication.getContext())
                .load(getItem(position).imageDetail.imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iamgeView);
        return view;
    }
}
