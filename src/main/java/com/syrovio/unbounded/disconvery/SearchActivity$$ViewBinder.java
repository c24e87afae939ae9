/*
 * Assigns SearchActivity's container, pager, search view and indicator from the views found by id
 * in bind, and clears all four in unbind. ButterKnife reports the quoted field text if a required
 * id is missing from the layout.
 */
package com.syrovio.unbounded.disconvery;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SearchView;

import butterknife.ButterKnife;

import com.syrovio.unbounded.R;
import com.viewpagerindicator.TitlePageIndicator;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    // The container field is a plain View, so it is assigned without a cast.
    target.container = view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.search, "field 'mSearchView'");
    target.mSearchView = finder.castView(view, R.id.search, "field 'mSearchView'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
  }

  @Override public void unbind(T target) {
    target.container = null;
    target.viewPager = null;
    target.mSearchView = null;
    target.indicator = null;
  }
}
