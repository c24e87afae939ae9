/*
 * Binds the ten views of a UserOpusDetailAct layout to the activity's fields and routes clicks on
 * eight of them to the activity's single onClick(View). bind looks up each id in source through
 * the finder, casts it into the matching field, and attaches a click forwarder where one is
 * declared. unbind nulls the same ten fields. So the fields are usable only between a bind and the
 * next unbind.
 */
package com.syrovio.unbounded;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syrovio.unbounded.view.CircleImageView;

public class UserOpusDetailAct$$ViewBinder<T extends UserOpusDetailAct>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Handles one view at a time, reusing the local view for each lookup. Only vp_view and
   * tab_layout get no listener. The other eight all forward to the same target.onClick, which
   * tells them apart by the id of the view it receives.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception that quotes the description string when the id is
    // absent from source, so every one of these ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.vp_view, "field 'viewPagerView'");
    target.viewPagerView = finder.castView(view, R.id.vp_view, "field 'viewPagerView'");
    view = finder.findRequiredView(source, R.id.send_message_view, "field 'sendMessageView' and method 'onClick'");
    target.sendMessageView = finder.castView(view, R.id.send_message_view, "field 'sendMessageView'");
    // The listener is attached to the found view rather than to the cast field. Both refer to the
    // same object, so clicks on sendMessageView reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.avatar_view, "field 'avatarView' and method 'onClick'");
    target.avatarView = finder.castView(view, R.id.avatar_view, "field 'avatarView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The tab layout is only stored in its field; no click handling is attached to it.
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.attention_number_view, "field 'attentionNumberView' and method 'onClick'");
    target.attentionNumberView = finder.castView(view, R.id.attention_number_view, "field 'attentionNumberView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.attention_view, "field 'attentionView' and method 'onClick'");
    target.attentionView = finder.castView(view, R.id.attention_view, "field 'attentionView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.user_detail_view, "field 'userDetailView' and method 'onClick'");
    target.userDetailView = finder.castView(view, R.id.user_detail_view, "field 'userDetailView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.name_view, "field 'nameView' and method 'onClick'");
    target.nameView = finder.castView(view, R.id.name_view, "field 'nameView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.opus_number_view, "field 'opusNumberView' and method 'onClick'");
    target.opusNumberView = finder.castView(view, R.id.opus_number_view, "field 'opusNumberView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.address_view, "field 'addressView' and method 'onClick'");
    target.addressView = finder.castView(view, R.id.address_view, "field 'addressView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Clears exactly the fields that bind set, so the target stops holding references to the views.
   * Listeners already attached to the views stay in place.
   */
  @Override public void unbind(T target) {
    target.viewPagerView = null;
    target.sendMessageView = null;
    target.avatarView = null;
    target.tabLayout = null;
    target.attentionNumberView = null;
    target.attentionView = null;
    target.userDetailView = null;
    target.nameView = null;
    target.opusNumberView = null;
    target.addressView = null;
  }
}
