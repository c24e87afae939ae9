/*
 * Stand-in for the Weibo SDK, a sign-in and share service that is not rebuilt here. It plays the
 * Weibo app of this machine, whose account id is made here once per run: sign-in is granted with
 * that id and a fresh token.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {

    private static final String LOCAL_UID = String.valueOf(1000000000L + new Random().nextInt(999999999));
    private static volatile String issuedToken;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorizeClientSso(WeiboAuthListener listener) {
        issuedToken = UUID.randomUUID().toString().replace("-", "");
        Bundle values = new Bundle();
        values.putString("uid", LOCAL_UID);
        values.putString("access_token", issuedToken);
        values.putString("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", "157679999");
        listener.onComplete(values);
    }

    /** Results reach the listener at once, so there is nothing left to hand on. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    /** Whether uid and token are this machine's Weibo account and the token last issued to it. */
    public static boolean isLocalAccount(String uid, String token) {
        return LOCAL_UID.equals(uid) && token != null && token.equals(issuedToken);
    }
}
