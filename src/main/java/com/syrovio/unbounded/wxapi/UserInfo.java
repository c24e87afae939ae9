/*
 * Public-field holder for a WeChat user's openid, nickname, headimgurl and unionid.
 */
package com.syrovio.unbounded.wxapi;

public class UserInfo {
    public String openid;
    public String nickname;
    public String headimgurl;
    public String unionid; // UnionID机制， 应用间UID统一
    
}
