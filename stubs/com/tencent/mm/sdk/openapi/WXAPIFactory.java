/*
 * Stand-in for the WeChat SDK, a sign-in, share and payment service that is not rebuilt here. It
 * plays the WeChat app of this machine: a sign-in request is granted with a fresh one-time code, a
 * share is reported sent, and the answer reaches the app's <package>.wxapi.WXEntryActivity as the
 * real app would deliver it. A payment (PayReq) goes to the billing service, which is not rebuilt
 * either: it stays unpaid, and as the app has no payment entry screen, no answer comes back.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WXAPIFactory {

    /** The WeChat account of this machine, made once per run. */
    private static final String LOCAL_OPENID = "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 27);
    /** Codes issued to sign-in requests and not yet traded for a token. */
    private static final Map<String, String> codes = new HashMap<String, String>();

    /**
     * For WeChat's server stand-in: the openid a sign-in code was issued for, or null for an
     * unknown or already used code.
     */
    public static synchronized String redeemCode(String code) {
        return codes.remove(code);
    }

    private static final String EXTRA_TYPE = "_wxapi_resp_type";
    private static final String EXTRA_CODE = "_wxapi_resp_code";
    private static final String EXTRA_STATE = "_wxapi_resp_state";
    private static final String EXTRA_TRANSACTION = "_wxapi_resp_transaction";

    /** The WeChat API level this stand-in reports, high enough to share to the timeline. */
    private static final int SUPPORT_API = 0x27000D00;


    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                return SUPPORT_API;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req instanceof PayReq) {
                    return true;
                }
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context.getPackageName(),
                        context.getPackageName() + ".wxapi.WXEntryActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_TYPE, req.getType());
                intent.putExtra(EXTRA_TRANSACTION, req.transaction);
                if (req instanceof SendAuth.Req) {
                    String code = UUID.randomUUID().toString().replace("-", "");
                    synchronized (WXAPIFactory.class) {
                        codes.put(code, LOCAL_OPENID);
                    }
                    intent.putExtra(EXTRA_CODE, code);
                    intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                BaseResp resp;
                int type = intent.getIntExtra(EXTRA_TYPE, 0);
                if (type == SendAuth.TYPE) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_CODE);
                    auth.state = intent.getStringExtra(EXTRA_STATE);
                    resp = auth;
                } else {
                    resp = new SendMessageToWX.Resp();
                }
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
