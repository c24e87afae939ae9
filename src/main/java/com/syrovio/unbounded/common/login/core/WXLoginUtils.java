/*
 * Starts a WeChat OAuth login and, once a token and openid are known, fetches the WeChat profile
 * and passes it to the shared LoginUtils. loginByWeChat only sends the authorization request
 * through the SDK handle built in the constructor. doLoginWithOther is static and needs no
 * instance: it takes the token and openid as arguments and reports success or failure through its
 * callback.
 */
package com.syrovio.unbounded.common.login.core;

import android.app.Activity;

import com.syrovio.unbounded.base.Callback;
import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.wxapi.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXLoginUtils {

    /**
     * Created and registered once in the constructor, then used by loginByWeChat for the install
     * check and the request.
     */
    private IWXAPI mWXAPI;

    private DialogUtil dialogUtil = new DialogUtil();
    private Activity activity;

    public WXLoginUtils(Activity activity) {
        this.activity = activity;
        mWXAPI = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        // Registering the app id must happen before sendReq, so it is done at construction.
        mWXAPI.registerApp("YOUR_WECHAT_APP_ID");

    }

    public void loginByWeChat() {
        // 判断是否有微信
        if (!mWXAPI.isWXAppInstalled()) {
            dialogUtil.showToast("没有安装微信客户端，无法微信登陆", false);
        } else {
            SendAuth.Req req = new SendAuth.Req();
            // This scope grants the profile access that the later sns/userinfo call relies on.
            req.scope = "snsapi_userinfo";
            req.state = "arts";
            mWXAPI.sendReq(req);
        }
    }

    public static void doLoginWithOther(final Activity activity, final String access_token, final String openid,
            final Callback<Boolean> boolCallback) {
        final DialogUtil dialogUtil = new DialogUtil();
        // The values are inserted without URL encoding, so token "abc" and openid "o1" give host +
        // "sns/userinfo?access_token=abc&openid=o1".
        String url = String.format(Config.getWeixinHost() + "sns/userinfo?access_token=%s&openid=%s", access_token, openid);
        dialogUtil.showWaitingDialog(activity, "正在登陆，请稍后");
        API.post(activity, url, UserInfo.class, new API.SuccessListener<UserInfo>() {

            @Override
            public void onResponse(UserInfo userinfo) {
                dialogUtil.dismissWaitingDialog();
                // The dialog is already dismissed here; the literal 1 is passed where the Weibo
                // path passes 3, together with the unionid.
                LoginUtils.getInstance().loginWithOther(activity, userinfo.nickname, userinfo.headimgurl, userinfo.openid,
                        new Callback<Boolean>() {

                    @Override
                    public void callback(Boolean data) {
                        // A null callback is allowed and simply gets no result.
                        if (boolCallback != null) {
                            boolCallback.callback(data);
                        }
                    }
                }, 1, userinfo.unionid);
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                // A failed profile request reports false, just as a failed login would.
                dialogUtil.dismissWaitingDialog();
                if (boolCallback != null) {
                    boolCallback.callback(false);
                }
            }
        });
    }
}
