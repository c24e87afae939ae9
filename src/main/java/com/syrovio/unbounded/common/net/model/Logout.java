/*
 * Builds the logout request URL from a logout type, passing the value through TextUtil.encode
 * after the host and path; it keeps no reply fields.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

/**
 * 退出
 */

public class Logout {

    public static class Input {
        public static final String URL = "api/user/logout";

        /**
         * logout_type 	是 	int 	1退出登录，2登录失效被动退出
         */
        private String logout_type;

        @Override
        public String toString() {
            return Config.getHost() + URL + "?&logout_type=" + TextUtil.encode(logout_type);
        }

        private Input(String logout_type) {
            this.logout_type = logout_type;
        }

        /**
         * Takes the type as a String, so callers pass the codes from the field's note as text,
         * such as "1".
         */
        public static String getUrlWithParam(String logout_type) {
            Input input = new Input(logout_type);
            return input.toString();
        }
    }
}
