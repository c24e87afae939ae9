/*
 * Models the reply to a third-party login and builds its request URL. Callers pass the nickname,
 * avatar, openid, login type and unionid to Input.getUrlWithParam, which stores them in an Input
 * and returns its toString as a GET URL. The reply carries IM credentials, bank and phone-binding
 * flags, verification data and the user record.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.CheckV;
import com.syrovio.unbounded.common.net.model.common.UserInfo;
import com.syrovio.unbounded.common.utils.TextUtil;

public class OtherLogin {
    public String IM_username;
    public int bank_state;
    public int bindPhone;
    public CheckV check_V;
    public UserInfo user_info;
    public String IM_password;

    public static class Input {
        public static final String URL = "api/user/otherlogin";
        private String nick_name;
        private String headerImg;
        private String openid;
        private int login_type;
        private String unionid;

        @Override
        public String toString() {
            // Only nick_name and headerImg go through TextUtil.encode. The other values are appended
            // as they are, and a null one becomes the text "null".
            return Config.getHost() + URL
                    + "?&nick_name=" + TextUtil.encode(nick_name)
                    + "&headerImg=" + TextUtil.encode(headerImg)
                    + "&openid=" + openid
                    + "&login_type=" + login_type
                    + "&unionid=" + unionid;

        }

        /**
         * Private, so every Input is made through getUrlWithParam, which builds one string from it
         * and then discards it.
         */
        private Input(String nick_name, String headerImg, String openid, int login_type, String unionid) {
            this.nick_name = nick_name;
            this.headerImg = headerImg;
            this.openid = openid;
            this.login_type = login_type;
            this.unionid = unionid;
        }

        public static String getUrlWithParam(String nick_name, String headerImg, String openid, int login_type, String unionid) {
            Input input = new Input(nick_name, headerImg, openid, login_type, unionid);
            return input.toString();
        }
    }
}
