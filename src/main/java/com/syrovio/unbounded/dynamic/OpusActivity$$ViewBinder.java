/*
 * Links each bound field of OpusActivity to the view with its id, and routes clicks on five views
 * to the activity's handler methods. bind runs once, from ButterKnife.bind in the activity's
 * onCreate, with the activity as both target and source. Each field is filled by findRequiredView
 * then castView, and unbind sets every field back to null.
 */
package com.syrovio.unbounded.dynamic;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syrovio.unbounded.R;

// Generated code from Butter Knife. Do not modify!
public class OpusActivity$$ViewBinder<T extends com.syrovio.unbounded.dynamic.OpusActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The views are looked up through finder in source, so the layout must already be set when this
   * runs.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument names the field or method, and it appears in the exception thrown when
    // the id has no view in the layout.
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    // castView casts to the field's declared type and throws, with the same description, if the
    // view has another type.
    target.mIndicator = finder.castView(view, R.id.indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.author_view, "field 'authorView'");
    target.authorView = finder.castView(view, R.id.author_view, "field 'authorView'");
    view = finder.findRequiredView(source, R.id.guan_zhu_number_view, "field 'guanZhuNumberView'");
    target.guanZhuNumberView = finder.castView(view, R.id.guan_zhu_number_view, "field 'guanZhuNumberView'");
    view = finder.findRequiredView(source, R.id.love_view, "field 'loveView'");
    target.loveView = finder.castView(view, R.id.love_view, "field 'loveView'");
    view = finder.findRequiredView(source, R.id.dig_image_view, "field 'mDigView' and method 'doDigClick'");
    // mDigView is declared as a plain View, so no cast is needed, and the same view also gets the
    // dig click listener below.
    target.mDigView = view;
    // Butter Knife's DebouncingOnClickListener ignores a click that comes while an earlier
    // debounced click is still being handled, so a fast double tap does not call doDigClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // target is the final parameter, so each listener calls straight into the same activity
        // that was bound.
        target.doDigClick();
      }
    });
    view = finder.findRequiredView(source, R.id.guan_zhu_view, "field 'guanZhuView'");
    target.guanZhuView = finder.castView(view, R.id.guan_zhu_view, "field 'guanZhuView'");
    view = finder.findRequiredView(source, R.id.content_view, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.content_view, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.like_image_view, "field 'mFollowView' and method 'doLikeClick'");
    // Like the dig button, the like button is kept as a plain View and also gets a listener that
    // calls doLikeClick.
    target.mFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.doLikeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.opus_attribute_view, "field 'opusAttributeView'");
    target.opusAttributeView = finder.castView(view, R.id.opus_attribute_view, "field 'opusAttributeView'");
    view = finder.findRequiredView(source, R.id.updated_view, "field 'updatedView'");
    target.updatedView = finder.castView(view, R.id.updated_view, "field 'updatedView'");
    view = finder.findRequiredView(source, R.id.avatar_view, "field 'avatarView' and method 'onAvatarClick'");
    // The avatar is the only view that is both cast to a custom type, CircleImageView, and given a
    // click handler.
    target.avatarView = finder.castView(view, R.id.avatar_view, "field 'avatarView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onAvatarClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_name_view, "field 'userNameView'");
    target.userNameView = finder.castView(view, R.id.user_name_view, "field 'userNameView'");
    view = finder.findRequiredView(source, R.id.opus_number_view, "field 'opusNumberView'");
    target.opusNumberView = finder.castView(view, R.id.opus_number_view, "field 'opusNumberView'");
    view = finder.findRequiredView(source, R.id.dig_num_view, "field 'digNumView'");
    target.digNumView = finder.castView(view, R.id.dig_num_view, "field 'digNumView'");
    view = finder.findRequiredView(source, R.id.price_view, "field 'priceView'");
    target.priceView = finder.castView(view, R.id.price_view, "field 'priceView'");
    // The back and share views get only listeners and no field, so unbind has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.back_image_view, "method 'backClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.backClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.share_image_view, "method 'doShareClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.doShareClick();
      }
    });
  }

  /**
   * Sets all 17 bound fields to null; the click listeners stay on the views and are not removed
   * here.
   */
  @Override public void unbind(T target) {
    target.mIndicator = null;
    target.titleView = null;
    target.mViewPager = null;
    target.authorView = null;
    target.guanZhuNumberView = null;
    target.loveView = null;
    target.mDigView = null;
    target.guanZhuView = null;
    target.contentView = null;
    target.mFollowView = null;
    target.opusAttributeView = null;
    target.updatedView = null;
    target.avatarView = null;
    target.userNameView = null;
    target.opusNumberView = null;
    target.digNumView = null;
    target.priceView = null;
  }
}
