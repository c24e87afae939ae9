/*
 * Mutable data holder whose public fields keep token, expiry and identity values.
 */
package com.syrovio.unbounded.wxapi;

public class WeChatToken {
    public String access_token;
    public long expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;
}
