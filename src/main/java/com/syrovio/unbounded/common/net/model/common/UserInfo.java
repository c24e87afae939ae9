/*
 * Serializable holder of a user's ids, phone, nickname, avatar string, city, signature and the two
 * int type codes commented on their fields.
 */
package com.syrovio.unbounded.common.net.model.common;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public String user_id;
    public String udid;
    public String phone;
    public String nick_name;

    public String headerImg;
    public int login_type;//登录类型
    public int V_type;//认证类型
    public String city;
    public String signature;
    public String other_IM_username;
}
