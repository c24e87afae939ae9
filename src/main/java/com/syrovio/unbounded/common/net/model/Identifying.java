/*
 * Asks the server about a phone number and holds the reply's access_type code. The request URL
 * carries only the encoded phone number and is built through getUrlWithParam, because the
 * constructor is private.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

/**
 * 获取身份标示
 */

public class Identifying {

    /**
     * access_type
     * //1是已存在的账号，
     */

    public int access_type;

    public static class Input {
        public static final String URL = "api/user/identifying";

        private String phone;

        @Override
        public String toString() {
            return Config.getHost() + URL + "?&phone=" + TextUtil.encode(phone);
        }

        private Input(String phone) {
            this.phone = phone;
        }

        public static String getUrlWithParam(String phone) {
            Input input = new Input(phone);
            return input.toString();
        }
    }

}
