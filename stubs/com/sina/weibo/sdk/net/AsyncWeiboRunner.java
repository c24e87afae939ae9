/*
 * Stand-in for the Weibo SDK's open-API runner. It plays Weibo's server for the Weibo account of
 * this machine (see auth/sso/SsoHandler): users/show answers that account's profile to a caller
 * that holds its token, and any other call is refused.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncWeiboRunner {

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        String uid = params.values.get("uid");
        String token = params.values.get("access_token");
        if (!url.endsWith("users/show.json") || !SsoHandler.isLocalAccount(uid, token)) {
            listener.onWeiboException(new WeiboException("invalid_access_token"));
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("id", Long.parseLong(uid));
            json.put("idstr", uid);
            json.put("screen_name", "微博用户" + uid.substring(uid.length() - 4));
            json.put("name", "微博用户" + uid.substring(uid.length() - 4));
            json.put("avatar_hd", "");
            listener.onComplete(json.toString());
        } catch (JSONException e) {
            listener.onWeiboException(new WeiboException(e.getMessage()));
        }
    }
}
