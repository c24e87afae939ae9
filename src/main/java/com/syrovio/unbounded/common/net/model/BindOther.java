/*
 * Builds the account binding URL from a numeric login_type and an encoded openid and unionid.
 * getUrlWithParam is the entry point, and Input's constructor is private.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class BindOther {
    public static class Input {
        public static final String URL = "api/user/bind";
        private int login_type;
        private String openid;
        private String unionid;

        @Override
        public String toString() {
            // login_type is appended as a plain int, so 2 becomes "&login_type=2", and it is not
            // encoded.
            return Config.getHost() + "api/user/bind?&login_type=" + login_type + "&openid=" + TextUtil.encode(openid) + "&unionid=" + TextUtil.encode(unionid);
        }

        private Input(int login_type, String openid, String unionid) {
            this.login_type = login_type;
            this.openid = openid;
            this.unionid = unionid;
        }

        public static String getUrlWithParam(int login_type, String openid, String unionid) {
            Input input = new Input(login_type, openid, unionid);
            return input.toString();
        }
    }
}
