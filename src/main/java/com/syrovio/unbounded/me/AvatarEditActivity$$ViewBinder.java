/*
 * Binds the avatar ImageView of AvatarEditActivity: bind looks up the required view by id and
 * stores it in mAvatarView, and unbind sets that field back to null.
 */
package com.syrovio.unbounded.me;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.syrovio.unbounded.R;

public class AvatarEditActivity$$ViewBinder<T extends AvatarEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar_view, "field 'mAvatarView'");
    target.mAvatarView = finder.castView(view, R.id.avatar_view, "field 'mAvatarView'");
  }

  @Override public void unbind(T target) {
    target.mAvatarView = null;
  }
}
