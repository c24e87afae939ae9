/*
 * Stand-in for the QQ SDK (see com.tencent.tauth.Tencent): the signed-in QQ account's token.
 */
package com.tencent.connect.auth;

public class QQToken {
    String appId;
    String accessToken;
    String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null;
    }
}
