/*
 * Drives QQ sign-in for a host activity through the Tencent SDK. loginByQQ creates the SDK
 * instance and starts a login whose result reaches the host's onActivityResult. The host must
 * forward that call to this class's onActivityResult so qqLoginListener is called. A non-empty
 * response goes to initQQOpenidAndToken, which stores the token and openid in the SDK. It then
 * either binds QQ to the account already signed in, or fetches the QQ profile and signs in with
 * it, opening OtherBindPhoneActivity when the new user has no phone.
 */
package com.syrovio.unbounded.common.login.core;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.syrovio.unbounded.base.Callback;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginUtils {
    /**
     * Created by loginByQQ; initQQOpenidAndToken reads it, so that method only works after a login
     * has been started.
     */
    private Tencent mTencent;
    private DialogUtil dialogUtil = new DialogUtil();
    private Activity activity;

    public QQLoginUtils(Activity context) {
        this.activity = context;
    }

    private static boolean isServerSideLogin = false; // 是否进行服务器登录
    private IUiListener qqLoginListener = new IUiListener() {

        @Override
        public void onComplete(Object response) {
            Log.v("xxx", "onComplete");
            // A null response and an empty JSON object end the same way with a failure toast; only
            // a non-empty object goes on.
            if (null == response) {
                dialogUtil.showToast("返回为空,登录失败", false);
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                dialogUtil.showToast("返回为空,登录失败", false);
                return;
            }
            // Shown before the token fields are read, so it reports the SDK step, not the account
            // sign-in that follows.
            dialogUtil.showToast("登录成功", false);
            initQQOpenidAndToken((JSONObject) response);
        }

        @Override
        public void onCancel() {
            Log.v("xxx", "onCancel");
            if (isServerSideLogin) {
                isServerSideLogin = false;
            }
        }

        @Override
        public void onError(UiError uiError) {
            Log.v("xxx", "uiError-->" + uiError.errorMessage);
        }
    };

    public void loginByQQ() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext()); // APPID
        // With no valid session, login starts with scope "all". With a valid session and no
        // server-side flag, this call logs out and then starts a new login.
        if (!mTencent.isSessionValid()) { // 若当前session失效......
            mTencent.login(activity, "all", qqLoginListener); // 开始登录
            isServerSideLogin = false;
            Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
        } else {
            if (isServerSideLogin) { // Server-Side 进行的登录操作
                mTencent.logout(activity);
                mTencent.login(activity, "all", qqLoginListener);
                isServerSideLogin = false;
                Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
            } else {
                mTencent.logout(activity); // 退出登录
                mTencent.login(activity, "all", qqLoginListener);
            }
        }
    }

    public void initQQOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            final String openId = jsonObject.getString("openid");
            // The token and openid are stored on the SDK only when all three are non-empty;
            // getString throws on a missing key, which lands in the outer catch and skips
            // everything after.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }

            // 开始登录
            if (LoginUtils.getInstance().isLogin()) { // 直接去绑定
                dialogUtil.showWaitingDialog(activity, "正在绑定");
                LoginUtils.getInstance().bindWithOther(activity, openId, 2, "", new Callback<Boolean>() {
                    @Override
                    public void callback(Boolean data) {
                        dialogUtil.dismissWaitingDialog();
                        if (data) {
                            dialogUtil.showToast("绑定成功");
                        } else {
                            dialogUtil.showToast("绑定失败");
                        }
                    }
                });
            } else { // 获取UserInfo后登录
                // Otherwise the profile is fetched with the stored token, and the nickname and
                // figureurl_qq_2 avatar are passed to loginWithOther as type 2.
                UserInfo mInfo = new UserInfo(activity, mTencent.getQQToken());
                mInfo.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        JSONObject jsonObject = (JSONObject) o;
                        try {
                            String nickname = jsonObject.getString("nickname");
                            String figureurl = jsonObject.getString("figureurl_qq_2");
                            LoginUtils.getInstance().loginWithOther(activity, nickname, figureurl, openId, new Callback<Boolean>() {
                                @Override
                                public void callback(Boolean data) {
                                    // A failed sign-in closes the host; a user with bindPhone 0
                                    // gets the bind screen under LoginActivity's request code, so
                                    // a LoginActivity host finishes after binding or logs out if
                                    // it is abandoned.
                                    if (!data) {
                                        activity.finish();
                                    } else {
                                        if (LoginUtils.getInstance().getUser() != null && LoginUtils.getInstance().getUser().bindPhone == 0) {
                                            activity.startActivityForResult(OtherBindPhoneActivity.createIntent(activity, openId, 2, ""), LoginActivity.REQUEST_CODE_OTHER_BIND);
                                        } else {
                                            activity.setResult(Activity.RESULT_OK);
                                            activity.finish();
                                        }

                                    }
                                }
                            }, 2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * The host calls this from its own onActivityResult; codes other than these two are ignored,
     * so the host can forward every result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request codes used by the Tencent SDK for login and app bar
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }
    }
}
