/*
 * Builds the delete-my-recommend URL from one create_id, through getUrlWithParam since the
 * constructor is private.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class DeteleRecommend {

    //删除我的推荐
    public static class Input {
        public static final String URL = "api/creates/delete-my-recommend";
        private String create_id;

        @Override
        public String toString() {
            // The request identifies the recommendation by the creation id, encoded as the only
            // parameter after "?&".
            return Config.getHost() + URL + "?" + "&create_id=" + TextUtil.encode(create_id);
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
