/*
 * Receives WeChat SDK callbacks and turns an authorization code into either a login or an account
 * bind. onCreate and onNewIntent hand each intent to the IWXAPI, which calls back onResp. Share
 * responses show a toast and close the activity, while auth responses go to handleIntent. A
 * non-empty code opens a waiting dialog, and fetchWeChatToken exchanges it for a WeChatToken. If
 * the user is already logged in, the openid and unionid are bound to that account; otherwise a
 * WeChat login runs. Each outcome of the token request dismisses the dialog and finishes.
 */
package com.syrovio.unbounded.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.BaseActivity;
import com.syrovio.unbounded.base.Callback;
import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.login.core.WXLoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate; onNewIntent relies on it already existing.
     */
    private IWXAPI api;
    private DialogUtil dialogUtil = new DialogUtil();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // Passes the launching intent to the SDK, which calls onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one, not the launch
        // intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    private void handleIntent(String code, String state) {
        // TextUtils.isEmpty is true for both null and "", so a missing code goes straight to the
        // failure path.
        if (!TextUtils.isEmpty(code)) {
            // 获取access token
            dialogUtil.showWaitingDialog(this, "正在获取微信信息");
            fetchWeChatToken(code);
        }else{
            exitWeChat();
        }
    }

    private void fetchWeChatToken(String code ){
        // String.format fills the three %s slots in order: app ID, secret, then the authorization
        // code.
        String accessTokenUrl = Config.getWeixinHost() + "sns/oauth2/access_token?appid=%s" +
                "&secret=%s" +
                "&code=%s" +
                "&grant_type=authorization_code";
        accessTokenUrl = String.format(accessTokenUrl,"YOUR_WECHAT_APP_ID",
                "YOUR_WECHAT_APP_SECRET", code);

        // The response body is mapped to WeChatToken, so its JSON keys must match that class's
        // field names.
        API.post(this, accessTokenUrl, WeChatToken.class, new API.SuccessListener<WeChatToken>() {
            @Override
            public void onResponse(WeChatToken response) {
                // Both follow-up calls need the openid, so a null response or an empty openid is
                // treated as a failed login.
                if( response == null || TextUtils.isEmpty(response.openid)){
                    exitWeChat();
                    return;
                }

                if(LoginUtils.getInstance().isLogin()){
                    LoginUtils.getInstance().bindWithOther(WXEntryActivity.this, response.openid, 1,
                            response.unionid, new Callback<Boolean>() {
                        @Override
                        public void callback(Boolean data) {
                            if(data){
                                dialogUtil.showToast("绑定微信成功");
                            }else {
                                dialogUtil.showToast("绑定微信失败");
                            }
                            // Dismisses the dialog opened in handleIntent before closing,
                            // whichever way the bind ended.
                            dialogUtil.dismissWaitingDialog();
                            finish();
                        }
                    });
                }else {
                    WXLoginUtils.doLoginWithOther(WXEntryActivity.this, response.access_token,
                            response.openid, new Callback<Boolean>() {
                        @Override
                        public void callback(Boolean data) {
                            if(data){
                                dialogUtil.showToast("微信登录成功");
                            } else {
                                dialogUtil.showToast("微信登录失败");
                            }
                            dialogUtil.dismissWaitingDialog();
                            finish();
                        }
                    });
                }

            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                dialogUtil.dismissWaitingDialog();
                exitWeChat();
            }
        });
    }

    /**
     * Shared failure exit: dismisses any waiting dialog, shows a failure toast, then closes the
     * activity.
     */
    private void exitWeChat(){
        dialogUtil.dismissWaitingDialog();
        dialogUtil.showToast("微信登陆失败", false);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result logs the user out. An OK result is passed on to this activity's caller
        // before closing.
        if (resultCode != RESULT_OK) {
            // 登陆取消，则退出登陆。
            LoginUtils.getInstance().logout();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendMessageToWX.Resp) {
            // Zero means "no toast". For example, ERR_USER_CANCEL and unrecognised codes leave it
            // at 0, so only success and ERR_AUTH_DENIED show a message.
            int result = 0;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = R.string.common_share_succes;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = R.string.common_share_fail;
                    break;
                default:
                    break;
            }

            if (result != 0) {
                dialogUtil.showToast(result, false);
            }
            // Share responses finish and return here, so they never reach the auth branch below.
            finish();
            return;
        }

        if (resp instanceof SendAuth.Resp) {
            // Auth responses hand their code to handleIntent, which decides between the token
            // request and exitWeChat.
            handleIntent(((SendAuth.Resp) resp).code, ((SendAuth.Resp) resp).state);
        }

    }


}
