/*
 * Builds the header-image change URL with one encoded user_id and declares headerImg on the outer
 * class. Only the id travels in the query string built here.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class ChangeAvatar {
    public String headerImg;

    public static class Input {
        public static final String URL = "api/user/change-headerimg";
        private String user_id;

        @Override
        public String toString() {
            return Config.getHost() + "api/user/change-headerimg?&user_id=" + TextUtil.encode(user_id);
        }

        private Input(String user_id) {
            this.user_id = user_id;
        }

        public static String getUrlWithParam(String user_id) {
            Input input = new Input(user_id);
            return input.toString();
        }
    }
}
