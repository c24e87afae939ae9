/*
 * Stand-in for the Weibo SDK (see sso/SsoHandler): a Weibo account's token, read from what a
 * sign-in returns.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

    private String uid;
    private String token;
    private String refreshToken;
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        // A null bundle gives an empty token and a missing key a null field here, where the Weibo
        // SDK returns null and empty strings.
        if (values != null) {
            t.uid = values.getString("uid");
            t.token = values.getString("access_token");
            t.refreshToken = values.getString("refresh_token");
            String expiresIn = values.getString("expires_in");
            if (expiresIn != null) {
                t.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
            }
        }
        return t;
    }

    public boolean isSessionValid() {
        return token != null && !token.isEmpty() && expiresTime > System.currentTimeMillis();
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
