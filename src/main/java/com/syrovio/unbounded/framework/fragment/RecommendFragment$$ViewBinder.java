/*
 * Binds RecommendFragment's indicator and mViewPager fields to R.id.indicator and R.id.view_pager;
 * findRequiredView fails if either is absent. unbind nulls both, and onGetRecommandData checks
 * mViewPager for null so it skips work after the view is gone.
 */
package com.syrovio.unbounded.framework.fragment;

import android.view.View;

import com.syrovio.unbounded.R;

public class RecommendFragment$$ViewBinder<T extends RecommendFragment> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
        target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
        view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    }

    @Override public void unbind(T target) {
        target.indicator = null;
        target.mViewPager = null;
    }
}
