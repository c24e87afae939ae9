/*
 * Wires a UserInfoActivity to the views of its inflated layout. bind looks up each of sixteen ids
 * through the Finder and casts the view into the matching field. For eight of them it also
 * attaches a click listener that forwards to target.onClick, so every bound click reaches one
 * handler that switches on the view id. unbind only nulls the sixteen fields, and the listeners
 * stay on the views. bind has to run after the layout exists in source, or every required lookup
 * fails.
 */
package com.syrovio.unbounded.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syrovio.unbounded.R;

/**
 * The type parameter lets the binder serve UserInfoActivity or a subclass by writing straight into
 * its fields, so those fields must stay visible to this package and cannot be private.
 */
public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a description naming the field, and the handler where one is bound, which
   * goes into the error raised when a required id is absent from source or its view has the wrong
   * type; the first such failure stops binding, leaving later fields unset.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each listener captures target, not view, so
    // reassigning it does not change what earlier listeners call.
    View view;
    view = finder.findRequiredView(source, R.id.yin_hang_view, "field 'yinHangView'");
    target.yinHangView = finder.castView(view, R.id.yin_hang_view, "field 'yinHangView'");
    view = finder.findRequiredView(source, R.id.nick_name, "field 'nickName' and method 'onClick'");
    target.nickName = finder.castView(view, R.id.nick_name, "field 'nickName'");
    // The debouncing listener drops a click that arrives while an earlier click on any debounced
    // view is still pending, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.name_view, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.name_view, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.indenty_state_view, "field 'indentyStateView'");
    target.indentyStateView = finder.castView(view, R.id.indenty_state_view, "field 'indentyStateView'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.avatar_item, "field 'avatarItem' and method 'onClick'");
    target.avatarItem = finder.castView(view, R.id.avatar_item, "field 'avatarItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.wei_xin_view, "field 'weiXinView'");
    target.weiXinView = finder.castView(view, R.id.wei_xin_view, "field 'weiXinView'");
    view = finder.findRequiredView(source, R.id.wei_bo, "field 'weiBo' and method 'onClick'");
    target.weiBo = finder.castView(view, R.id.wei_bo, "field 'weiBo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.band_ding_phone, "field 'bandDingPhone' and method 'onClick'");
    target.bandDingPhone = finder.castView(view, R.id.band_ding_phone, "field 'bandDingPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.qq_view, "field 'qqView'");
    target.qqView = finder.castView(view, R.id.qq_view, "field 'qqView'");
    view = finder.findRequiredView(source, R.id.identify, "field 'identify' and method 'onClick'");
    target.identify = finder.castView(view, R.id.identify, "field 'identify'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.qq, "field 'qq' and method 'onClick'");
    target.qq = finder.castView(view, R.id.qq, "field 'qq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.wei_bo_view, "field 'weiBoView'");
    target.weiBoView = finder.castView(view, R.id.wei_bo_view, "field 'weiBoView'");
    view = finder.findRequiredView(source, R.id.wechat, "field 'wechat' and method 'onClick'");
    target.wechat = finder.castView(view, R.id.wechat, "field 'wechat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.band_ding, "field 'bandDing' and method 'onClick'");
    target.bandDing = finder.castView(view, R.id.band_ding, "field 'bandDing'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.shou_ji_view, "field 'shouJiView'");
    target.shouJiView = finder.castView(view, R.id.shou_ji_view, "field 'shouJiView'");
  }

  /**
   * Clearing the fields stops the activity from holding these views after unbind; it does not
   * detach the click listeners, which still refer to target.
   */
  @Override public void unbind(T target) {
    target.yinHangView = null;
    target.nickName = null;
    target.nameView = null;
    target.indentyStateView = null;
    target.avatar = null;
    target.avatarItem = null;
    target.weiXinView = null;
    target.weiBo = null;
    target.bandDingPhone = null;
    target.qqView = null;
    target.identify = null;
    target.qq = null;
    target.weiBoView = null;
    target.wechat = null;
    target.bandDing = null;
    target.shouJiView = null;
  }
}
