package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

/**
 * Builds the nickname change URL by encoding the new nickname after the host and path, and
 * declares no reply fields.
 */
public class ModifyNickName {

    public static class Input {
        public static final String URL = "api/user/change-name";

        private String nick_name; // 是 string

        @Override
        public String toString() {
            return Config.getHost() + URL + "?&nick_name=" + TextUtil.encode(nick_name);
        }

        /**
         * Private, so getUrlWithParam is the only way to build the URL.
         */
        private Input(String nick_name) {
            this.nick_name = nick_name;
        }

        public static String getUrlWithParam(String nick_name) {
            Input input = new Input(nick_name);
            return input.toString();
        }
    }

}
