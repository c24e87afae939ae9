/*
 * Builds the follow request URL from one follow_id and declares a public follow_id field of the
 * same name on the outer class. Callers use Input.getUrlWithParam, whose private constructor keeps
 * Input internal, and the id passes through TextUtil.encode.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class AddFollow {
    public String follow_id;

    public static class Input {
        public static final String URL = "api/user/follow";
        private String follow_id;

        @Override
        public String toString() {
            return Config.getHost() + "api/user/follow?&follow_id=" + TextUtil.encode(follow_id);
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
