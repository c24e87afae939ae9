/*
 * Builds the add-my-recommend request URL with one encoded create_id after Config.getHost() and
 * the path. Input is constructed privately and used only for its toString.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class AddRecommend {
    public static class Input {
        public static final String URL = "api/creates/add-my-recommend";
        private String create_id;

        @Override
        public String toString() {
            return Config.getHost() + "api/creates/add-my-recommend?&create_id=" + TextUtil.encode(create_id);
        }

        private Input(String create_id) {
            this.create_id = create_id;
        }

        public static String getUrlWithParam(String create_id) {
            Input input = new Input(create_id);
            return input.toString();
        }
    }
}
