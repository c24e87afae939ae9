/*
 * Supplies banner pages for a ViewPager, one per carousel entry. Each page inflates
 * view_pager_banner and loads the entry's carouselImage into its image view with Glide. Data
 * storage and getItem come from AbstractViewPagerAdapter.
 */
package com.syrovio.unbounded.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.bean.http_request.FoundRequest;
import com.syrovio.unbounded.framework.ArtApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class CarouselPagerAdapter<CarouselsEntity>
        extends AbstractViewPagerAdapter<FoundRequest.Response.ResultEntity.CarouselsEntity> {

    public CarouselPagerAdapter(List<FoundRequest.Response.ResultEntity.CarouselsEntity> data) {
        super(data);
    }

    @Override
    public View newView(ViewGroup container, int position) {
        // Passing container with attachToRoot false lets the inflater use the container's layout
        // params without adding the page to it.
        View view = LayoutInflater.from(ArtApplication.getContext())
                .inflate(R.layout.view_pager_banner, container, false);
        ImageView iamgeView = (ImageView) view.findViewById(R.id.image);
        iamgeView.setScaleType(ImageView.ScaleType.FIT_XY);
        iamgeView.setAdjustViewBounds(true);
        // Glide's centerCrop crops the decoded image to the view's size before the FIT_XY scale
        // type is applied. DiskCacheStrategy.ALL keeps both the source and the transformed result
        // on disk, so revisiting a page avoids a download.
        Glide.with(ArtApplication.getContext())
                .load(getItem(position).carouselImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(iamgeView);
        return view;
    }
}
