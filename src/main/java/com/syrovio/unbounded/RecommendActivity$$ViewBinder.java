/*
 * Wires RecommendActivity's fields to their views by id and its back view to onBackClick when
 * ButterKnife.bind is called, and clears the fields again in unbind.
 */
package com.syrovio.unbounded;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class RecommendActivity$$ViewBinder<T extends RecommendActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field when the id is missing, so every id
    // here must exist in the layout set before binding.
    view = finder.findRequiredView(source, R.id.radio_people, "field 'mRadioPeople'");
    target.mRadioPeople = finder.castView(view, R.id.radio_people, "field 'mRadioPeople'");
    view = finder.findRequiredView(source, R.id.radio_org, "field 'mRadioOrg'");
    target.mRadioOrg = finder.castView(view, R.id.radio_org, "field 'mRadioOrg'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.radio_navigation_dynamic, "field 'mRadioGroup'");
    target.mRadioGroup = finder.castView(view, R.id.radio_navigation_dynamic, "field 'mRadioGroup'");
    view = finder.findRequiredView(source, R.id.back_view, "method 'onBackClick'");
    // DebouncingOnClickListener ignores further clicks that come right after one, so a fast double
    // tap calls onBackClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listener stays attached to the view.
   */
  @Override public void unbind(T target) {
    target.mRadioPeople = null;
    target.mRadioOrg = null;
    target.mViewPager = null;
    target.mRadioGroup = null;
  }
}
