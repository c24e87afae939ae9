/*
 * Binds RecommendContentFragment.mListView to the R.id.list_view view and clears it in unbind.
 * findRequiredView fails when the view is absent. Because unbind nulls the field, that fragment's
 * network callbacks check mListView for null.
 */
package com.syrovio.unbounded.framework.fragment;

import android.view.View;

import com.syrovio.unbounded.R;
import com.common.xlistview.XListView;

public class RecommendContentFragment$$ViewBinder<T extends RecommendContentFragment> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    }

    @Override public void unbind(T target) {
        target.mListView = null;
    }
}
