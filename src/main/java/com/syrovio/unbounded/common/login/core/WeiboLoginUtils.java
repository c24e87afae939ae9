/*
 * Runs Weibo SSO authorization for one activity, saves the returned token in preferences, and then
 * either binds the Weibo uid to the current account or logs in with the Weibo profile.
 * loginByWeibo shows a waiting dialog and starts authorization. The host activity must forward its
 * onActivityResult to this object, because only then does SsoHandler call AuthListener. On a valid
 * token, AuthListener saves it and calls doLoginWithWeibo, which chooses between binding and login
 * based on LoginUtils.isLogin. Each failure branch dismisses the waiting dialog and shows a toast.
 */
package com.syrovio.unbounded.common.login.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.syrovio.unbounded.activity.user.UserProfileActivity;
import com.syrovio.unbounded.base.Callback;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.PreferenceUtils;
import com.syrovio.unbounded.weiboapi.User;
import com.syrovio.unbounded.weiboapi.UsersAPI;
import com.syrovio.unbounded.weiboapi.WeiboPreference;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class WeiboLoginUtils {

    /**
     * 注意：SsoHandler 仅当 SDK 支持 SSO 时有效，
     */
    private SsoHandler mSsoHandler;

    private DialogUtil dialogUtil = new DialogUtil();
    private Activity activity;

    public WeiboLoginUtils(Activity activity) {
        this.activity = activity;
        // The app key, redirect URL and "all" scope set here must match what the Weibo platform
        // has registered for the app.
        AuthInfo mAuthInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback", "all");
        mSsoHandler = new SsoHandler(activity, mAuthInfo);
    }

    public void loginByWeibo() {//微博登陆
        // This dialog stays up until an AuthListener outcome or a later callback in
        // doLoginWithWeibo dismisses it.
        dialogUtil.showWaitingDialog(activity, "正在登陆");
        // The result is not returned here; it arrives through onActivityResult, which passes it to
        // authorizeCallBack and from there to AuthListener.
        mSsoHandler.authorizeClientSso(new AuthListener());
    }

    /**
     * 微博认证授权回调类。
     * 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用 {@link SsoHandler#authorizeCallBack} 后，
     * 该回调才会被执行。
     * 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
     * 当授权成功后，请保存该 access_token、expires_in、uid 等信息到 SharedPreferences 中。
     */
    private class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);

            // Only a valid session is stored; otherwise nothing is saved and the flow stops with a
            // toast.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                PreferenceUtils.getPreference().setString(WeiboPreference.KEY_ACCESS_TOKEN, mAccessToken.getToken());
                // The refresh token, expiry time and uid are saved next to the access token, so
                // they are stored as one set from the same Oauth2AccessToken.
                PreferenceUtils.getPreference().setString(WeiboPreference.KEY_REFRESH_TOKEN, mAccessToken.getRefreshToken());
                PreferenceUtils.getPreference().setLong(WeiboPreference.KEY_EXPIRES_IN, mAccessToken.getExpiresTime());
                PreferenceUtils.getPreference().setString(WeiboPreference.KEY_UID, mAccessToken.getUid());
                doLoginWithWeibo(mAccessToken);

            } else {
                // 以下几种情况，您会收到 Code：
                // 1. 当您未在平台上注册的应用程序的包名与签名时；
                // 2. 当您注册的应用程序包名与签名不正确时；
                // 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
                String code = values.getString("code");
                String message = "授权失败";
                // The code is appended only when present, so code "abc" gives "授权失败\nObtained the
                // code: abc".
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                dialogUtil.dismissWaitingDialog();
                dialogUtil.showToast(message, false);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            dialogUtil.dismissWaitingDialog();
            dialogUtil.showToast("登陆失败");
            Log.v("xxx", "onWeiboException");
        }

        @Override
        public void onCancel() {
            dialogUtil.dismissWaitingDialog();
            dialogUtil.showToast("用户取消", false);
        }
    }

    private void doLoginWithWeibo(final Oauth2AccessToken mAccessToken) {
        dialogUtil.showWaitingDialog(activity, "正在绑定，请稍后");
        // A user who is already logged in gets the Weibo uid bound to their account, while
        // everyone else is logged in with their Weibo profile.
        if (LoginUtils.getInstance().isLogin()) {
            // The uid is bound with type 3 and an empty string, the same values that later go to
            // OtherBindPhoneActivity.
            LoginUtils.getInstance().bindWithOther(activity, mAccessToken.getUid(), 3, "", new Callback<Boolean>() {
                @Override
                public void callback(Boolean data) {
                    dialogUtil.dismissWaitingDialog();
                    if (data) {
                        dialogUtil.showToast("绑定成功");
                        // Profile data is reloaded only when the host is UserProfileActivity;
                        // other hosts only see the toast.
                        if (activity instanceof UserProfileActivity) {
                            ((UserProfileActivity) activity).loadData();
                        }
                    } else {
                        dialogUtil.showToast("绑定失败");
                    }
                }
            });

        } else {
            dialogUtil.showWaitingDialog(activity, "正在登陆，请稍后");
            UsersAPI usersAPI = new UsersAPI(activity, "YOUR_WEIBO_APP_KEY", mAccessToken);
            // Long.parseLong throws NumberFormatException if the uid is not numeric, and that
            // happens before any request is made.
            usersAPI.show(Long.parseLong(mAccessToken.getUid()), new RequestListener() {
                @Override
                public void onComplete(String response) {
                    User user = User.parse(response);
                    // The Weibo profile supplies the name and the hd avatar, the token uid serves
                    // as the external id, and the trailing 3 matches the type used for binding.
                    LoginUtils.getInstance().loginWithOther(activity, user.name, user.avatar_hd, mAccessToken.getUid(), new Callback<Boolean>() {
                        @Override
                        public void callback(Boolean data) {
                            dialogUtil.dismissWaitingDialog();
                            //判断是否绑定了手机
                            if (!data) {
                                // On a failed login the activity finishes without setting a
                                // result.
                                activity.finish();
                            } else if (LoginUtils.getInstance().getUser() != null && LoginUtils.getInstance().getUser().bindPhone == 0) {
                                // When the user's bindPhone is 0, phone binding is started, and
                                // its result reaches the host under REQUEST_CODE_OTHER_BIND.
                                activity.startActivityForResult(OtherBindPhoneActivity.createIntent(activity, mAccessToken.getUid(), 3, ""), LoginActivity.REQUEST_CODE_OTHER_BIND);
                            } else {
                                // A logged-in user with a phone already bound returns RESULT_OK to
                                // the caller.
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                            }
                        }
                    }, 3);

                }

                @Override
                public void onWeiboException(WeiboException e) {
                    // If the profile fetch fails, the activity stays open so the user can try
                    // again.
                    dialogUtil.dismissWaitingDialog();
                    dialogUtil.showToast("登陆失败");
                    Log.v("xxx", "onWeiboException");
                }
            });


        }
    }

    /**
     * Must be called from the host activity's onActivityResult; without it the SSO callback never
     * reaches AuthListener and the waiting dialog stays up.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
