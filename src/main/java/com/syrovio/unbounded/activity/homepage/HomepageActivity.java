/*
 * Shows one user's homepage. onCreate reads the user id from the intent, then builds the header
 * (avatar, name, counts, verification text, follow and message buttons), a tabbed ViewPager of
 * HomepageAdapter fragments, and a bottom bar with back and share. Every onResume fetches
 * OtherUserInfo into otherUserInfo; refreshHeaderView, the share and message clicks, and addFollow
 * all read that shared object. A SwitchViewUtil covers the content with a loading or error layout
 * until a fetch succeeds. Child fragments call dropFooter and raiseFooter while they scroll, to
 * slide the bottom bar out and back in.
 */
package com.syrovio.unbounded.activity.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.BitmapTransformerFactory;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.im.ChatActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.AddFollow;
import com.syrovio.unbounded.common.net.model.CancleFollow;
import com.syrovio.unbounded.common.net.model.OtherUserInfo;
import com.syrovio.unbounded.common.share.ShareUtils;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.util.SwitchViewUtil;
import com.syrovio.unbounded.activity.discovery.TabIndicator;
import com.syrovio.unbounded.common.utils.NetUtils;

/**
 * 用户首页界面
 */
public class HomepageActivity extends TitleActivity {

    /**
     * Intent extra key; createIntent writes it and onCreate reads it, so both must use this
     * constant.
     */
    private static final String INPUT_USER_ID = "INPUT_USER_ID";
    //输入
    private String user_id;
    /**
     * One circle transformer is reused for every avatar bind, so the avatar is drawn round.
     */
    private BitmapTransformerFactory.CircleBitmapTransformer transformer = new
            BitmapTransformerFactory.CircleBitmapTransformer();

    /**
     * Replaced whole by each successful header load. Until then it is a default instance, which is
     * why refreshHeaderView checks user_info before reading profile fields.
     */
    private OtherUserInfo otherUserInfo = new OtherUserInfo();

    /**
     * Created lazily in onResume rather than in onCreate. The null check means only the first
     * resume shows the loading layout; later resumes refresh the header behind the visible
     * content.
     */
    private SwitchViewUtil switchViewUtil;
    private DialogUtil dialogUtil = new DialogUtil();

    private ViewPager pager;
    private HomepageAdapter adapter;

    /**
     * Bottom bar that dropFooter hides and raiseFooter shows again; its visibility is the state
     * both methods test.
     */
    private LinearLayout bottomRoot;

    /**
     * Callers open the page through this so the extra key matches the one onCreate reads; the id
     * is also handed to HomepageAdapter for every page.
     */
    public static Intent createIntent(Context context, String user_id) {
        Intent intent = new Intent(context, HomepageActivity.class);
        intent.putExtra(INPUT_USER_ID, user_id);

        return intent;
    }

    //头部控件
    private RecyclingImageView avatar_view;
    private TextView name_view;
    private TextView attention_number;
    private TextView verify_info;
    private TextView per_V_info;
    private TextView opus_number;
    /**
     * Hidden on the viewer's own page; refreshHeaderView sets its text to following or follow from
     * is_follow.
     */
    private TextView attention_button;
    private TextView send_msg_button;


    /**
     * Order matters here. setContentView must come before any findViewById, and user_id must be
     * read before initHeaderView compares it and initViewPager passes it to the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_homepage_activity);
        //获取前文传参
        user_id = getIntent().getStringExtra(INPUT_USER_ID);

        initHeaderView();
        initViewPager();
        initBottomView();


    }

    /**
     * Setting the offscreen limit to the page count keeps every page's fragment in place, so the
     * pager does not destroy and rebuild pages far from the current one.
     */
    private void initViewPager() {
        pager = (ViewPager) mRootView.findViewById(R.id.pager);
        adapter = new HomepageAdapter(getSupportFragmentManager(), user_id);
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(adapter.getCount());

        TabIndicator tabIndicator = (TabIndicator) mRootView.findViewById(R.id.indicator);
        // Each selection resets tab1 to tab4 to the normal colour, then highlights the selected
        // tab. Position 0 hides the title bar's right control and positions 1 to 3 show it; any
        // other position leaves every tab in the normal colour.
        tabIndicator.setup(pager, new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                ((TextView) mRootView.findViewById(R.id.tab1)).setTextColor(getResources().getColor(R.color.common_tab_normal));
                ((TextView) mRootView.findViewById(R.id.tab2)).setTextColor(getResources().getColor(R.color.common_tab_normal));
                ((TextView) mRootView.findViewById(R.id.tab3)).setTextColor(getResources().getColor(R.color.common_tab_normal));
                ((TextView) mRootView.findViewById(R.id.tab4)).setTextColor(getResources().getColor(R.color.common_tab_normal));


                if (position == 0) {
                    setRightVisible(View.GONE);
                    ((TextView) mRootView.findViewById(R.id.tab1)).setTextColor(getResources().getColor(R.color.common_tab_pressed));
                } else if (position == 1) {
                    ((TextView) mRootView.findViewById(R.id.tab2)).setTextColor(getResources().getColor(R.color.common_tab_pressed));
                    setRightVisible(View.VISIBLE);
                } else if (position == 2) {
                    ((TextView) mRootView.findViewById(R.id.tab3)).setTextColor(getResources().getColor(R.color.common_tab_pressed));
                    setRightVisible(View.VISIBLE);
                } else if (position == 3) {
                    ((TextView) mRootView.findViewById(R.id.tab4)).setTextColor(getResources().getColor(R.color.common_tab_pressed));
                    setRightVisible(View.VISIBLE);
                }

            }
        });


        // Maps each tab view to its page and scrolls there smoothly. The page-change listener
        // above then recolours the tabs, so tapping a tab and swiping give the same result.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tab1) {
                    pager.setCurrentItem(0, true);
                } else if (v.getId() == R.id.tab2) {
                    pager.setCurrentItem(1, true);
                } else if (v.getId() == R.id.tab3) {
                    pager.setCurrentItem(2, true);
                } else if (v.getId() == R.id.tab4) {
                    pager.setCurrentItem(3, true);
                }
            }
        };

        mRootView.findViewById(R.id.tab1).setOnClickListener(onClickListener);
        mRootView.findViewById(R.id.tab2).setOnClickListener(onClickListener);
        mRootView.findViewById(R.id.tab3).setOnClickListener(onClickListener);
        mRootView.findViewById(R.id.tab4).setOnClickListener(onClickListener);
    }

    /**
     * Reloads the header on every resume, so counts and follow state change after returning from
     * login, chat or another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (switchViewUtil == null) {
            switchViewUtil = new SwitchViewUtil(this, mRootView);
            switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
        }
        loadHeaderView();
    }

    /**
     * Runs only while the bar is visible and no earlier animation is running (none, or already
     * ended), so repeated scroll events during a slide do not restart it. The bar becomes GONE
     * only when the animation ends, so it stays drawn while it slides out. If the animation fails
     * to load, the bar stays visible.
     */
    public void dropFooter() {
        Animation lastAnim = bottomRoot.getAnimation();
        if (bottomRoot.getVisibility() == View.VISIBLE && (lastAnim == null || lastAnim.hasEnded())) {
            Animation animation = AnimationUtils.loadAnimation(HomepageActivity.this, R.anim.drop_footer);
            if (animation != null) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomRoot.setVisibility(View.GONE);
                    }
                });
                bottomRoot.startAnimation(animation);
            }
        }
    }

    /**
     * Mirror of dropFooter. Visibility is set before the animation starts so the slide is drawn;
     * if the animation is null, the bar simply appears at once.
     */
    public void raiseFooter() {
        Animation lastAnim = bottomRoot.getAnimation();
        if (bottomRoot.getVisibility() == View.GONE && (lastAnim == null || lastAnim.hasEnded())) {
            bottomRoot.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(HomepageActivity.this, R.anim.raise_footer);
            if (animation != null) {
                bottomRoot.startAnimation(animation);
            }
        }
    }


    /**
     * The page counts as the viewer's own when user_id equals LoginUtils' session token. In that
     * case both the follow and message buttons are hidden. The activity itself handles their
     * clicks in onClick.
     */
    private void initHeaderView() {
        avatar_view = (RecyclingImageView) findViewById(R.id.avatar_view);
        name_view = (TextView) findViewById(R.id.name_view);
        attention_number = (TextView) findViewById(R.id.attention_number);
        verify_info = (TextView) findViewById(R.id.verify_info);
        per_V_info = (TextView) findViewById(R.id.per_V_info);
        opus_number = (TextView) findViewById(R.id.opus_number);
        attention_button = (TextView) findViewById(R.id.attention_button);
        send_msg_button = (TextView) findViewById(R.id.send_msg_button);
        attention_button.setOnClickListener(this);
        send_msg_button.setOnClickListener(this);
        if (user_id.equals(LoginUtils.getInstance().getSeesionToken())) {
            send_msg_button.setVisibility(View.GONE);
            attention_button.setVisibility(View.GONE);
        } else {
            send_msg_button.setVisibility(View.VISIBLE);
            attention_button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses a shared bottom-bar layout: the dig, like and buy controls are hidden, and only back
     * and share get click handlers.
     */
    private void initBottomView() {
        bottomRoot = (LinearLayout) findViewById(R.id.bottom_root);
        findViewById(R.id.dig_image_view).setVisibility(View.GONE);
        findViewById(R.id.like_image_view).setVisibility(View.GONE);
        findViewById(R.id.btn_buy).setVisibility(View.GONE);
        findViewById(R.id.back_image_view).setOnClickListener(this);
        findViewById(R.id.share_image_view).setOnClickListener(this);
    }


    /**
     * super.onClick runs first, then the ids handled here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            //加关注
            case R.id.attention_button:
                if (!LoginUtils.getInstance().isLogin()) {
                    LoginUtils.getInstance().login(this);
                } else {
                    // addFollow flips is_follow before it returns, so the refresh that follows
                    // already shows the new state. For example, 0 becomes 1 and the button reads
                    // "关注中", before the server answers.
                    addFollow();
                    refreshHeaderView();
                }
                break;
            //发送消息
            case R.id.send_msg_button:
                if (!LoginUtils.getInstance().isLogin()) {
                    LoginUtils.getInstance().login(this);
                } else {
                    // With no IM username yet (header not loaded, or the server left it empty),
                    // the tap does nothing.
                    if (!TextUtils.isEmpty(otherUserInfo.other_IM_username)) {
                        startActivity(ChatActivity.createIntent(this, otherUserInfo.other_IM_username, null));
                    }
                }
                break;
            //返回
            case R.id.back_image_view:
                super.onBackPressed();
                break;
            //分享
            case R.id.share_image_view:
                if (!LoginUtils.getInstance().isLogin()) {
                    LoginUtils.getInstance().login(this);
                } else {
                    ShareUtils shareUtils = new ShareUtils(this);
                    // The title is the nick name, plus the user type in 【】 when one exists, e.g. a
                    // nick name of A with type B gives "A【B】". share_url is passed in two argument
                    // positions.
                    String title = otherUserInfo.user_info.nick_name;
                    if (!TextUtils.isEmpty(otherUserInfo.check_V.user_type_name)) {
                        title = title + "【" + otherUserInfo.check_V.user_type_name + "】";
                    }
                    String desc = otherUserInfo.user_info.nick_name + "-我在无界艺术，你在哪儿？";
                    shareUtils.showShareView(title, desc, otherUserInfo.share_url, otherUserInfo.user_info.headerImg, otherUserInfo
                            .share_url, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The button visibility repeats the own-page check from initHeaderView. On the viewer's own
     * page, the verification lines come from the logged-in user held by LoginUtils; on other pages
     * they come from the fetched otherUserInfo. Avatar, name and counts always come from
     * otherUserInfo, once its user_info is present.
     */
    private void refreshHeaderView() {
        if (LoginUtils.getInstance().getSeesionToken().equals(user_id)) {
            attention_button.setVisibility(View.GONE);
            send_msg_button.setVisibility(View.GONE);
        } else {
            attention_button.setVisibility(View.VISIBLE);
            send_msg_button.setVisibility(View.VISIBLE);
        }

        if (LoginUtils.getInstance().getSeesionToken().equals(user_id)) {
            if (TextUtils.isEmpty(LoginUtils.getInstance().getUser().check_V.user_type_name)) {
                verify_info.setVisibility(View.GONE);
            } else {
                verify_info.setVisibility(View.VISIBLE);
                verify_info.setText(LoginUtils.getInstance().getUser().check_V.user_type_name);
            }
            if (TextUtils.isEmpty(LoginUtils.getInstance().getUser().check_V.per_V_info)) {
                per_V_info.setVisibility(View.GONE);
            } else {
                per_V_info.setVisibility(View.VISIBLE);
                per_V_info.setText(LoginUtils.getInstance().getUser().check_V.per_V_info);
            }


        } else if (otherUserInfo != null && otherUserInfo.user_info != null) {
            if (TextUtils.isEmpty(otherUserInfo.check_V.user_type_name)) {
                verify_info.setVisibility(View.GONE);
            } else {
                verify_info.setVisibility(View.VISIBLE);
                verify_info.setText(otherUserInfo.check_V.user_type_name);
            }

            if (TextUtils.isEmpty(otherUserInfo.check_V.per_V_info)) {
                per_V_info.setVisibility(View.GONE);
            } else {
                per_V_info.setVisibility(View.VISIBLE);
                per_V_info.setText(otherUserInfo.check_V.per_V_info);
            }


        }

        if (otherUserInfo != null && otherUserInfo.user_info != null) {
            avatar_view.bind(otherUserInfo.user_info.headerImg, R.drawable.icon_avatar_default, R.drawable.icon_avatar_default, transformer);

            name_view.setText(otherUserInfo.user_info.nick_name);
            attention_number.setText(String.valueOf(otherUserInfo.follow_num));
            opus_number.setText(String.valueOf(otherUserInfo.create_num));
            // Any positive value counts as following, so 2 also shows "关注中".
            if (otherUserInfo.is_follow > 0) {
                attention_button.setText("关注中");
            } else {
                attention_button.setText("+关注");
            }
        }
    }

    /**
     * Expects switchViewUtil to exist already, which onResume ensures before calling this. On
     * success, the response replaces otherUserInfo and is drawn before the overlay gives way to
     * the main view. On error, the error layout is shown with reloadListener.
     */
    private void loadHeaderView() {
        //发送网络请求
        String url = OtherUserInfo.Input.getUrlWithParam(user_id);
        API.post(this, url, OtherUserInfo.class, new API.SuccessListener<OtherUserInfo>() {
            @Override
            public void onResponse(OtherUserInfo response) {
                otherUserInfo = response;
                refreshHeaderView();
                switchViewUtil.showMainView();
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                switchViewUtil.showCustomView(R.layout.common_layout_listview_error, reloadListener);
            }
        });
    }


    /**
     * Shows the loading layout again and retries. Each failure brings back the error layout, so
     * the user can keep retrying until a load succeeds.
     */
    private View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
            loadHeaderView();
        }
    };


    /*
    关注
     */
    private void addFollow() {
        // With no network, only a toast is shown and is_follow is left unchanged.
        if (!NetUtils.isNetworkConnected()) {
            dialogUtil.showToast(R.string.common_no_network, false);
        } else {
            // Captured as a final local so each error callback restores the value from before this
            // click, not whatever the flag holds when the failure arrives.
            final int previousFollow = otherUserInfo.is_follow;
            // A positive flag means the user is currently followed, so this branch cancels the
            // follow; the other branch adds it.
            if (otherUserInfo.is_follow > 0) {
                // The toast appears when the request succeeds; on failure the flag is restored.
                //发送网络请求
                String url = CancleFollow.Input.getUrlWithParam(otherUserInfo.user_info.user_id);
                API.post(this, url, CancleFollow.class, new API.SuccessListener<CancleFollow>() {
                    @Override
                    public void onResponse(CancleFollow response) {
                        dialogUtil.showToast("取消关注成功", false);
                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {
                        // Restores the pre-click flag and redraws, so the button text again
                        // matches the server.
                        otherUserInfo.is_follow = previousFollow;
                        refreshHeaderView();
                    }
                });
            } else {
                //发送网络请求
                String url = AddFollow.Input.getUrlWithParam(otherUserInfo.user_info.user_id);
                API.post(this, url, AddFollow.class, new API.SuccessListener<AddFollow>() {
                    @Override
                    public void onResponse(AddFollow response) {
                        dialogUtil.showToast("关注成功", false);
                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {
                        otherUserInfo.is_follow = previousFollow;
                        refreshHeaderView();
                    }
                });
            }
            // The flag flips at once and is restored if the request fails: 0 becomes 1, and 1 or 2
            // becomes 0.
            otherUserInfo.is_follow = previousFollow > 0 ? 0 : 1;
        }
    }
}
