/*
 * Shows the personal-information screen. onCreate inflates the layout, binds the annotated fields
 * through ButterKnife and sets up the title bar. Clicks on eight bound rows all arrive at onClick,
 * which opens the avatar editor for the avatar row and the nickname editor for the nickname row;
 * the other six ids reach the default branch and do nothing.
 */
package com.syrovio.unbounded.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.framework.BaseActivity;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "UserInfoActivity";

    @Bind(R.id.yin_hang_view)
    TextView yinHangView; // 银行卡
    @Bind(R.id.nick_name)
    LinearLayout nickName; // 设置昵称
    @Bind(R.id.name_view)
    TextView nameView; // 姓名
    @Bind(R.id.indenty_state_view)
    TextView indentyStateView; // 身份
    @Bind(R.id.avatar)
    ImageView avatar; // 头像
    @Bind(R.id.avatar_item)
    LinearLayout avatarItem; // 设置头像
    @Bind(R.id.wei_xin_view)
    TextView weiXinView; // 微信
    @Bind(R.id.wei_bo)
    LinearLayout weiBo;
    @Bind(R.id.band_ding_phone)
    LinearLayout bandDingPhone; // 绑定手机
    @Bind(R.id.qq_view)
    TextView qqView; // QQ
    @Bind(R.id.identify)
    LinearLayout identify; // 实名验证
    @Bind(R.id.qq)
    LinearLayout qq; // 绑定QQ
    @Bind(R.id.wei_bo_view)
    TextView weiBoView; // 微博
    @Bind(R.id.wechat)
    LinearLayout wechat;
    @Bind(R.id.band_ding)
    LinearLayout bandDing; // 绑定信息
    @Bind(R.id.shou_ji_view)
    TextView shouJiView; // 手机

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        // Binding must follow setContentView, because the binder searches the inflated layout and
        // throws for any required id it cannot find.
        ButterKnife.bind(this);
        setupView();
    }

    private void setupView() {
        setupTitle();
        hideRight();
        setTitle(getString(R.string.personal_info));
    }

    /**
     * Listing an id here is what makes the binder attach a listener for it; a case added to the
     * switch without its id here is never reached through the binder.
     */
    @OnClick({R.id.nick_name, R.id.avatar_item, R.id.wei_bo, R.id.band_ding_phone, R.id.identify, R.id.qq,
            R.id.wechat, R.id.band_ding})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.avatar_item:
                AvatarEditActivity.startActivity(this);
                break;
            case R.id.nick_name:
                // The second argument is the fixed string "data", not a value read from the
                // screen.
                NickNameEidtAcitivy.startActivity(this, "data");
                break;
            default:
                break;
        }
    }
}
