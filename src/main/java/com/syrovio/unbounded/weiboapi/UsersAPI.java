/*
 * Sends authenticated GET requests to Weibo's users endpoint. show builds the parameters from the
 * app key, the uid and the token's string. The SDK's async runner then sends them and reports the
 * answer to the listener.
 */
package com.syrovio.unbounded.weiboapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Weibo's users API: a user's public profile.
 */
public class UsersAPI {

    private static final String URL_SHOW = "https://api.weibo.com/2/users/show.json";

    private final Context context;
    private final String appKey;
    private final Oauth2AccessToken accessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.context = context;
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    /** The profile of the user with this uid, as JSON, to the listener. */
    public void show(long uid, RequestListener listener) {
        WeiboParameters params = new WeiboParameters(appKey);
        params.put("uid", uid);
        // The token string is read at each call, so a token refreshed on the same object is used
        // by the next request.
        params.put("access_token", accessToken.getToken());
        new AsyncWeiboRunner(context).requestAsync(URL_SHOW, params, "GET", listener);
    }
}
