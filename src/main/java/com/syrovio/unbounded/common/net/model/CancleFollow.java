/*
 * Builds the cancel-follow URL from one encoded follow_id and declares a public follow_id field on
 * the outer class. Input has a private constructor, so getUrlWithParam is the only way to build
 * the URL.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class CancleFollow {
    public String follow_id;

    public static class Input {
        public static final String URL = "api/user/cancel-follow";
        private String follow_id;

        @Override
        public String toString() {
            return Config.getHost() + "api/user/cancel-follow?&follow_id=" + TextUtil.encode(follow_id);
        }

        private Input(String follow_id) {
            this.follow_id = follow_id;
        }

        public static String getUrlWithParam(String follow_id) {
            Input input = new Input(follow_id);
            return input.toString();
        }
    }
}
