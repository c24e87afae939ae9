/*
 * Runs the personal-centre tab, which keeps a signed-in user's header, type label and counts up to
 * date and routes row taps to other screens. On each resume it either starts the login flow or
 * first paints from what is already known and then requests fresh user info. The response is kept
 * in getUserInfo and passed to LoginUtils, then painted. getUserInfo being null means no usable
 * answer is held, which changes both what refreshView paints and whether the header row reacts.
 * Logging out and a failed login both switch the host IndexActivity to tab 1.
 */
package com.syrovio.unbounded.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.BitmapTransformerFactory;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.auction.AuctionActivity;
import com.syrovio.unbounded.activity.base.TitleFragment;
import com.syrovio.unbounded.activity.exhibition.ExhibitionActivity;
import com.syrovio.unbounded.activity.homepage.HomepageActivity;
import com.syrovio.unbounded.activity.index.IndexActivity;
import com.syrovio.unbounded.activity.order.OrderFrameActivity;
import com.syrovio.unbounded.activity.works.WorksActivity;
import com.syrovio.unbounded.base.Callback;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.GetUserInfo;
import com.syrovio.unbounded.common.photo.PhotoUtils;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;

public class UserFragment extends TitleFragment implements View.OnClickListener {



    /**
     * Request code passed to LoginUtils.login and matched in onActivityResult to recognise the
     * login screen's result.
     */
    public static int REQUEST_CODE_LOGIN = 1000;

    private RelativeLayout topRoot;
    private RecyclingImageView image;
    private TextView type;
    private TextView name;
    private TextView following;
    private TextView collect;


    private LinearLayout collectRoot;
    private LinearLayout followingRoot;

    private LinearLayout orderRoot;
    private LinearLayout goodsRoot;
    private LinearLayout settingRoot;
    private LinearLayout auctionRoot;
    private LinearLayout exhibitionRoot;

    private LinearLayout cameraRoot;


    private DialogUtil dialogUtil = new DialogUtil();



    /**
     * Latest server answer for the signed-in user. It stays null until the first response arrives
     * and is reset on logout or when it belongs to a different account.
     */
    private GetUserInfo getUserInfo;

    /**
     * Each id registered here must have a matching case in onClick; an id that has none is ignored
     * by the switch.
     */
    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitleText("个人中心");
        setRightText("我的主页");
        topRoot = (RelativeLayout) mRootView.findViewById(R.id.rl_top);
        image = (RecyclingImageView) mRootView.findViewById(R.id.user_img);
        type = (TextView) mRootView.findViewById(R.id.txt_type);
        name = (TextView) mRootView.findViewById(R.id.tv_user_name);
        collect = (TextView) mRootView.findViewById(R.id.collect_num_view);
        following = (TextView) mRootView.findViewById(R.id.following_view);
        collectRoot = (LinearLayout) mRootView.findViewById(R.id.linear_myfavorite);
        followingRoot = (LinearLayout) mRootView.findViewById(R.id.linear_myfollowing);
        orderRoot = (LinearLayout) mRootView.findViewById(R.id.linear_order_manager);
        goodsRoot = (LinearLayout) mRootView.findViewById(R.id.linear_goods);
        settingRoot = (LinearLayout) mRootView.findViewById(R.id.linear_setting);
        auctionRoot = (LinearLayout) mRootView.findViewById(R.id.linear_auction);
        exhibitionRoot = (LinearLayout) mRootView.findViewById(R.id.linear_exhibition);
        cameraRoot = (LinearLayout) mRootView.findViewById(R.id.linear_camera_manager);



        cameraRoot.setOnClickListener(this);
        topRoot.setOnClickListener(this);
        collectRoot.setOnClickListener(this);
        followingRoot.setOnClickListener(this);
        orderRoot.setOnClickListener(this);
        goodsRoot.setOnClickListener(this);
        collectRoot.setOnClickListener(this);
        settingRoot.setOnClickListener(this);
        auctionRoot.setOnClickListener(this);
        exhibitionRoot.setOnClickListener(this);
        mRootView.findViewById(R.id.btn_quit).setOnClickListener(this);

    }

    @Override
    protected void onRightClicked(View view) {
        super.onRightClicked(view);
        // Opens the homepage with the session token currently held by LoginUtils.
        startActivity(HomepageActivity.createIntent(getActivity(), LoginUtils.getInstance().getSeesionToken()

        ));
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.user_fragment_info;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_top:
                // The profile screen needs the loaded info, so taps made before the first response
                // arrives are ignored.
                if (getUserInfo != null) {
                    startActivity(UserProfileActivity.createIntent(getActivity(), getUserInfo));
                }
                break;
            case R.id.linear_myfavorite:
                startActivity(CollectActivity.createIntent(getActivity()));
                break;
            case R.id.linear_myfollowing:
                startActivity(FollowActivity.createIntent(getActivity()));
                break;


            case R.id.linear_camera_manager:
                startActivity(PhotoActivity.createCropIntentJustCustom(getActivity(), PhotoUtils.PhotoId.USER_CAMERA));
                break;

            case R.id.linear_order_manager:
                startActivity(OrderFrameActivity.createIntent(getActivity()));
                break;
            case R.id.linear_goods:
                startActivity(WorksActivity.createIntent(getActivity()));
                break;
            case R.id.linear_auction:
                startActivity(AuctionActivity.createIntent(getActivity()));
                break;
            case R.id.linear_exhibition:
                startActivity(ExhibitionActivity.createIntent(getActivity()));
                break;

            case R.id.linear_setting:
                startActivity(SettingActivity.createIntent(getActivity()));
                break;

            case R.id.btn_quit:
                doQuit();
                break;
        }
    }

    /**
     * 退出登录
     */
    private void doQuit() {
        // Logout starts only from the dialog's right button. When the callback reports true, the
        // held info is cleared so a later login cannot show the previous account's data, and the
        // host switches to tab 1. When it reports false, nothing changes.
        dialogUtil.showDialog(getActivity(), "取消", "确定", new DialogUtil.ButtonClickListener() {
            @Override
            public void OnLeftButtonClick() {

            }

            @Override
            public void OnRightButtonClick() {
                LoginUtils.getInstance().logout(getActivity(),new Callback<Boolean>() {
                    @Override
                    public void callback(Boolean data) {

                        if (data) {
                            getUserInfo = null;
                            ((IndexActivity) getActivity()).setCurrentTab(1);
                        }
                    }
                });
            }
        }, "确定退出登录吗？");

    }

    @Override
    public void onResume() {
        super.onResume();
        // When not logged in, the login screen is started and no request is made. The outcome is
        // handled in onActivityResult.
        if (!LoginUtils.getInstance().isLogin()) {
            LoginUtils.getInstance().login(getActivity(), REQUEST_CODE_LOGIN);
        } else {
            // An answer kept for another account, from before a logout elsewhere, is dropped.
            if (getUserInfo != null && (getUserInfo.user_info == null || !TextUtils.equals(getUserInfo.user_info.user_id,
                    LoginUtils.getInstance().getUser().user_info.user_id))) {
                getUserInfo = null;
            }
            // Painting before the request shows the held or login-user data at once while loadData
            // runs.
            refreshView();
            // Passing true allows the API layer to answer from its cache as well as from the
            // network.
            loadData(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN) {
            // Any result other than RESULT_OK, such as a cancelled login, moves the host to tab 1
            // so this tab is not left without a user.
            if (resultCode != Activity.RESULT_OK) {
                ((IndexActivity) getActivity()).setCurrentTab(1);
            }
        }
    }

    private void loadData(boolean cache) {
        // The URL is built from the signed-in user's id, so this relies on LoginUtils already
        // holding a user, which onResume checks before calling here.
        String url = GetUserInfo.Input.getUrlWithParam(LoginUtils.getInstance().getUser().user_info.user_id);
        API.post(getActivity(), url, GetUserInfo.class, new API.SuccessListener<GetUserInfo>() {
            @Override
            public void onResponse(GetUserInfo response) {
                // Both this fragment and LoginUtils receive the answer before repainting, so other
                // screens reading LoginUtils see the same data.
                getUserInfo = response;
                LoginUtils.getInstance().setGetUserInfo(response);
                refreshView();
            }

            @Override
            public void onCacheResponse(GetUserInfo response) {
                super.onCacheResponse(response);
                // A cached answer takes the same path as a network answer: stored, shared and
                // painted.
                onResponse(response);
            }
        }, new API.ErrorListener() {
            // Failures are ignored, so the header keeps whatever refreshView last painted.
            @Override
            public void onErrorResponse(APIError e) {
            }
        }, cache);

    }

    private void refreshView() {
        // The circle transformer crops the avatar to a circle. The same default avatar resource is
        // passed for both drawable slots of bind.
        BitmapTransformerFactory.CircleBitmapTransformer transformer=new BitmapTransformerFactory.CircleBitmapTransformer();
        // With no held answer, only the avatar and nickname from the login user are painted. The
        // type label and both counts keep their current content.
        if (getUserInfo == null) {
            image.bind(LoginUtils.getInstance().getUser().user_info.headerImg , R.drawable.icon_avatar_default ,
                    R.drawable.icon_avatar_default, transformer);
            name.setText(LoginUtils.getInstance().getUser().user_info.nick_name);
        } else {
            image.bind(getUserInfo.user_info.headerImg , R.drawable.icon_avatar_default ,
                    R.drawable.icon_avatar_default, transformer);
            name.setText(getUserInfo.user_info.nick_name);
            // TextUtils.isEmpty treats null and "" alike, so the type label is hidden in both
            // cases and shown only when a name exists.
            if (TextUtils.isEmpty(getUserInfo.check_V.user_type_name)) {
                type.setVisibility(View.GONE);
            } else {
                type.setVisibility(View.VISIBLE);
                type.setText(getUserInfo.check_V.user_type_name);
            }
            // Counts are shown as plain decimal text; for example, a follow_num of 12 appears as
            // "12".
            following.setText(String.valueOf(getUserInfo.follow_num));
            collect.setText(String.valueOf(getUserInfo.collection_num));
        }

    }
}
