/*
 * Keeps the signed-in user as a Login object in preferences and ties sign-in state to the push
 * alias, the IM service and analytics. setUser is where a user is stored: it binds the push alias
 * to the user id, saves the object and starts IM login, while isLogin, getUser and getSeesionToken
 * read that saved object back. logout either clears local state at once or first asks the server,
 * then clears state, broadcasts the change and unbinds the alias; loginWithOther builds a Login
 * from the server reply and hands it to setUser. Callers needing a session start LoginActivity
 * through the login overloads.
 */
package com.syrovio.unbounded.common.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.syrovio.unbounded.base.BaseApplication;
import com.syrovio.unbounded.base.Callback;
import com.syrovio.unbounded.common.CommonPreference;
import com.syrovio.unbounded.common.im.IMUtils;
import com.syrovio.unbounded.common.login.core.LoginActivity;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.BindOther;
import com.syrovio.unbounded.common.net.model.CheckUdid;
import com.syrovio.unbounded.common.net.model.GetUserInfo;
import com.syrovio.unbounded.common.net.model.Login;
import com.syrovio.unbounded.common.net.model.Logout;
import com.syrovio.unbounded.common.net.model.OtherLogin;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.AccountChangeCleaner;
import com.syrovio.unbounded.common.utils.PreferenceUtils;
import com.syrovio.unbounded.common.utils.TextUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Set;

public class LoginUtils {
    /**
     * 登录状态变化的广播
     */
    public static final String BROADCAST_ACTION_LOGIN = "com.syrovio.unbounded.action.login";
    /**
     * sendBroadcast puts isLogin here; both of its callers pass false, on logout.
     */
    public static final String BROADCAST_PARAM_LOGIN_IS = "com.syrovio.unbounded.param.login.is";
    /**
     * Created lazily by getInstance on first use; the class holds no other state, since everything
     * lives in preferences.
     */
    private static LoginUtils instance = null;

    public static LoginUtils getInstance() {
        if (instance == null) {
            instance = new LoginUtils();
        }
        return instance;
    }

    private LoginUtils() {
    }

    /**
     * 跳去登录页面
     *
     * @param context
     */
    public void login(Context context) {
        Intent intent = LoginActivity.createIntent(context);
        context.startActivity(intent);
    }

    public void login(Activity context, int requestCode) {
        Intent intent = LoginActivity.createIntent(context);
        // A negative requestCode starts nothing at all, unlike the Fragment overload, which passes
        // any code through.
        if (requestCode >= 0) {
            context.startActivityForResult(intent, requestCode);
        }
    }

    public void login(Fragment context, int requestCode) {
        Intent intent = LoginActivity.createIntent(context.getActivity());
        context.startActivityForResult(intent, requestCode);
    }

    public String getSeesionToken() {
        Login user = getUser();
        // Returns the stored user id, or an empty string when no user or user_info is stored.
        return user != null && user.user_info != null ? user.user_info.user_id : "";
    }

    public void logout() {
        // Local-only logout: with a null activity no server call, dialog or IM logout happens.
        logout(null, null);
    }

    /**
     * 注销
     */
    public void logout(final Activity activity, final Callback<Boolean> callback) {
        // Without an activity the stored user is cleared, AccountChangeCleaner.clean runs and a
        // logged-out broadcast goes out immediately; the push alias is left as is.
        if (activity == null) {
            if (getUser() != null) {
                setUser(null);
            }
            AccountChangeCleaner.clean();
            sendBroadcast(false);
        } else {
            String url = Logout.Input.getUrlWithParam("0");
            final DialogUtil dialogUtil = new DialogUtil();
            dialogUtil.showWaitingDialog(activity, "正在退出");
            // With an activity the server is told first, and local state is cleared only after it
            // answers with success.
            API.post(activity, url, Logout.class, new API.SuccessListener<Logout>() {

                @Override
                public void onResponse(Logout response) {
                    try {
                        MobclickAgent.onProfileSignOff();
                    } catch (Exception e) {
                    }
                    dialogUtil.dismissWaitingDialog();
                    dialogUtil.showToast("退出登录成功");

                    if (getUser() != null) {
                        setUser(null);
                    }
                    AccountChangeCleaner.clean();
                    LoginUtils.this.sendBroadcast(false);
                    IMUtils.logout();
                    if (callback != null) {
                        callback.callback(true);
                    }
                    // An empty alias unbinds this device from the user id set in setUser; the
                    // result is ignored.
                    JPushInterface.setAlias(BaseApplication.getApplication(), "",
                            new TagAliasCallback() {
                                @Override
                                public void gotResult(int i, String s, Set<String> set) {

                                }
                            });
                }
            }, new API.ErrorListener() {

                @Override
                public void onErrorResponse(APIError e) {
                    dialogUtil.dismissWaitingDialog();
                    // For error code M01042 only the IM session is ended and no toast is shown;
                    // any other error has its message toasted. Either way the stored user stays in
                    // place and the callback gets false.
                    if ("M01042".equals(e.getErrorCode().getErrorNo())) {
                        IMUtils.logout();
                    } else {
                        dialogUtil.showToast(e.getErrorCode().getErrorInfo());
                    }
                    if (callback != null) {
                        callback.callback(false);
                    }
                }
            });
        }
    }

    /**
     * 是否已登录
     *
     * @return
     */
    public boolean isLogin() {
        // A user counts as logged in only when a Login with non-null user_info is stored; getUser
        // reads preferences on each call, twice here.
        return getUser() != null && getUser().user_info != null;
    }

    /**
     * 获取登录信息
     */
    public Login getUser() {
        return PreferenceUtils.getPreference().getObject(CommonPreference.KEY_USER_INFO, Login.class);
    }

    public void setGetUserInfo(GetUserInfo getUserInfo){
        // A null value is ignored, so the last stored GetUserInfo remains.
        if(getUserInfo != null){
            PreferenceUtils.getPreference().setObject(CommonPreference.KEY_GET_USERINFO,getUserInfo);
        }
    }

    public GetUserInfo getGetUserInfo(){
        return PreferenceUtils.getPreference().getObject(CommonPreference.KEY_GET_USERINFO,GetUserInfo.class);
    }

    /**
     * 设置登录信息
     */
    public void setUser(Login user) {
        // The push alias is set only for a user with a non-empty user_id; storing null leaves any
        // alias unchanged.
        if (user != null && user.user_info != null && !TextUtils.isEmpty(user.user_info.user_id)) {
            JPushInterface.setAlias(BaseApplication.getApplication(), user.user_info.user_id,
                    new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {

                        }
                    });
        }
        // Storing null clears the saved user, which makes isLogin false.
        PreferenceUtils.getPreference().setObject(CommonPreference.KEY_USER_INFO, user);
        if (user != null) {
            // IM login starts for any non-null user, even one without user_info.
            IMUtils.login(null);
        }
    }

    public void clearUser() {
        // Clears the stored user only; unlike logout it sends no broadcast and does not touch the
        // push alias, IM or AccountChangeCleaner.
        PreferenceUtils.getPreference().setObject(CommonPreference.KEY_USER_INFO, null);
    }

    private void sendBroadcast(boolean isLogin) {
        Intent intent = new Intent(BROADCAST_ACTION_LOGIN);
        intent.putExtra(BROADCAST_PARAM_LOGIN_IS, isLogin);
        // Application-wide broadcast on BROADCAST_ACTION_LOGIN carrying the new state in
        // BROADCAST_PARAM_LOGIN_IS.
        BaseApplication.getApplication().sendBroadcast(intent);
    }

    public void loginWithOther(final Activity activity, String nickname, String headimgurl, final String openid, final Callback<Boolean> callback, final int login_type) {
        // An empty unionid is sent when the caller has none.
        loginWithOther(activity, nickname, headimgurl, openid, callback, login_type, "");
    }

    public void loginWithOther(final Activity activity, String nickname, String headimgurl, final String openid, final Callback<Boolean> callback, final int login_type, final String unionid) {
        final DialogUtil dialogUtil = new DialogUtil();
        String url = OtherLogin.Input.getUrlWithParam(nickname, headimgurl, openid, login_type, unionid);
        API.post(activity, url, OtherLogin.class, new API.SuccessListener<OtherLogin>() {

            @Override
            public void onResponse(OtherLogin response) {
                dialogUtil.dismissWaitingDialog();
                Login login = new Login();
                // Copies the reply field by field into a Login so it can be stored like a regular
                // login; setUser then binds the push alias and starts IM login.
                login.user_info = response.user_info;
                login.bank_state = response.bank_state;
                login.check_V = response.check_V;
                login.IM_password = response.IM_password;
                login.IM_username = response.IM_username;
                login.bindPhone = response.bindPhone;
                // Only login_type 1 keeps openid and unionid on the stored user as the wx fields;
                // other types drop them.
                if (login_type == 1) {
                    login.wx_openid = openid;
                    login.wx_unionid = unionid;
                }
                LoginUtils.getInstance().setUser(login);
                if(callback != null) {
                    callback.callback(true);
                }
                if (response.user_info != null) {
                    try {
                        // Analytics gets login_type as the provider string, e.g. type 1 becomes
                        // "1", and the user id passed through TextUtil.md5; a failure here is only
                        // printed, after the callback has already run.
                        MobclickAgent.onProfileSignIn("" + login_type, TextUtil.md5(response.user_info.user_id));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new API.ErrorListener() {

            @Override
            public void onErrorResponse(APIError e) {
                dialogUtil.dismissWaitingDialog();
                dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
                if(callback != null) {
                    callback.callback(false);
                }

            }
        });
    }

    /***
     * 绑定
     */
    public void bindWithOther(final Activity activity, String openid, final int login_type, final String unionid, final Callback<Boolean> callback) {
        final DialogUtil dialogUtil = new DialogUtil();
        // Binding leaves the stored user unchanged; only the callback reports whether the server
        // accepted it.
        String url = BindOther.Input.getUrlWithParam( login_type, openid, unionid);
        API.post(activity, url, BindOther.class, new API.SuccessListener<BindOther>() {

            @Override
            public void onResponse(BindOther response) {
                dialogUtil.dismissWaitingDialog();
                if(callback != null) {
                    callback.callback(true);
                }
            }
        }, new API.ErrorListener() {

            @Override
            public void onErrorResponse(APIError e) {
                dialogUtil.dismissWaitingDialog();
                dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
                if(callback != null) {
                    callback.callback(false);
                }

            }
        });
    }
    public static void checkUdid(final Activity activity){
        // Nothing is sent when no user is stored.
        if (LoginUtils.getInstance().isLogin()) {
            String url = CheckUdid.Input.getUrlWithParam();
            API.post(activity, url, CheckUdid.class, new API.SuccessListener<CheckUdid>() {
                @Override
                public void onResponse(CheckUdid response) {
                    // A positive device_offline_identifier shows the server message in a dialog
                    // whose confirm button logs out locally and starts LoginActivity through
                    // login(activity); zero or less does nothing.
                    if (response.device_offline_identifier > 0) {
                        final DialogUtil dialogUtil = new DialogUtil();
                        dialogUtil.showDialog(activity, null,null,
                                "确定", new DialogUtil.ButtonClickListener() {

                                    @Override
                                    public void OnLeftButtonClick() {
                                    }

                                    @Override
                                    public void OnRightButtonClick() {
                                        dialogUtil.dismissDialog();
                                        LoginUtils.getInstance().logout();
                                        LoginUtils.getInstance().login(activity);
                                    }
                                }, response.message, false, false,null);
                    }
                }
            }, new API.ErrorListener() {
                // Errors are ignored, so a failed check keeps the session.
                @Override
                public void onErrorResponse(APIError e) {

                }
            });
        }
    }
}
