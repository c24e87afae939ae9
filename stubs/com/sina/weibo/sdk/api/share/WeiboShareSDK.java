/*
 * Stand-in for the Weibo SDK's sharing, a share service that is not rebuilt here. It plays the
 * Weibo app of this machine: a share is reported sent (errCode 0), and the answer comes back to
 * the activity that sent the request as a new intent, as the real app delivers it.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

    private static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";

    private static final int ERR_OK = 0;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                return true;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return true;
            }

            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                // The answer goes to the sending activity itself, on top, so it arrives through
                // onNewIntent.
                Intent intent = new Intent(activity, activity.getClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(EXTRA_ERR_CODE, ERR_OK);
                activity.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_OK);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
