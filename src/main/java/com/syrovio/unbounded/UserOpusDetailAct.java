/*
 * Screen that inflates activity_user_opus_detail, binds its pager, tab bar, profile texts and
 * buttons through ButterKnife, and sends taps on eight of those views to one click handler.
 */
package com.syrovio.unbounded;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrovio.unbounded.framework.BaseActivity;
import com.syrovio.unbounded.view.CircleImageView;

public class UserOpusDetailAct extends BaseActivity {

    /**
     * Each field is filled by ButterKnife.bind using the id in its annotation, so the view type in
     * that layout must match the declared field type.
     */
    @Bind(R.id.vp_view)
    ViewPager viewPagerView;
    @Bind(R.id.send_message_view)
    Button sendMessageView;
    @Bind(R.id.avatar_view)
    CircleImageView avatarView;

    @Bind(R.id.tab_layout)
    TabLayout tabLayout;
    @Bind(R.id.attention_number_view)
    TextView attentionNumberView;
    @Bind(R.id.attention_view)
    Button attentionView;
    @Bind(R.id.user_detail_view)
    LinearLayout userDetailView;
    @Bind(R.id.name_view)
    TextView nameView;
    @Bind(R.id.opus_number_view)
    TextView opusNumberView;
    @Bind(R.id.address_view)
    TextView addressView;

    /**
     * Starts this screen from any context. No extras are put on the intent, so the activity
     * receives no arguments through it.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, UserOpusDetailAct.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_opus_detail);
        // Must come after setContentView, because binding looks the ids up in the content view
        // that was just inflated. Before that, every required lookup would fail.
        ButterKnife.bind(this);
    }

    /**
     * These are the same eight ids that get click forwarders at bind time. The two views missing
     * here, the pager and the tab layout, never reach this method.
     */
    @OnClick({
                R.id.user_detail_view,
                R.id.name_view,
                R.id.opus_number_view,
                R.id.address_view,
                R.id.attention_number_view,
                R.id.attention_view,
                R.id.send_message_view,
                R.id.avatar_view
            })
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

}
