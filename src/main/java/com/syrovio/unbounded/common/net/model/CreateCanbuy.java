/*
 * Builds the createcanbuy order URL for one create_id; the private constructor leaves
 * getUrlWithParam as the only way to obtain it.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

//创建可购买
public class CreateCanbuy {

    public static class Input {
        public static final String URL = "api/order/createcanbuy";
        private String create_id;

        @Override
        public String toString() {
            // create_id is encoded and appended after "?&", and no other parameter is sent.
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
