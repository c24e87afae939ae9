/*
 * Binds the name EditText of NickNameEidtAcitivy: bind looks up the required view by id and stores
 * it in mNameView, and unbind sets that field back to null.
 */
package com.syrovio.unbounded.me;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.syrovio.unbounded.R;

public class NickNameEidtAcitivy$$ViewBinder<T extends NickNameEidtAcitivy> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'mNameView'");
    target.mNameView = finder.castView(view, R.id.name, "field 'mNameView'");
  }

  @Override public void unbind(T target) {
    target.mNameView = null;
  }
}
