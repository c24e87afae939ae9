/*
 * Connects OpusListActivity's indicator and pager fields to views looked up by id in bind, and
 * nulls both fields in unbind. The quoted field text is used only in the error ButterKnife reports
 * when a required view is absent.
 */
package com.syrovio.unbounded.disconvery;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.syrovio.unbounded.R;
import com.viewpagerindicator.TitlePageIndicator;

public class OpusListActivity$$ViewBinder<T extends OpusListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
  }

  @Override public void unbind(T target) {
    target.mIndicator = null;
    target.mViewPager = null;
  }
}
