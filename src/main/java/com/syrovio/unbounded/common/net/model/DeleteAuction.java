/*
 * Builds the del-auct URL from an auction set id and a creation-id string; getUrlWithParam is the
 * only entry point because the constructor is private.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class DeleteAuction {

    //参数 说明
    //c_auct_id 专场编号
    //create_ids 创作编号
    public static class Input {
        public static final String URL = "api/auction/del-auct";

        private String c_auct_id;
        private String create_ids;

        @Override
        public String toString() {
            // create_ids is a single string, so several ids must already be joined by the caller,
            // and it is encoded as a whole, separators included.
            return Config.getHost() + URL + "?" + "&c_auct_id=" + TextUtil.encode(c_auct_id) + "&create_ids=" + TextUtil.encode(create_ids);
        }

        private Input(String c_auct_id, String create_ids) {
            this.c_auct_id = c_auct_id;
            this.create_ids = create_ids;
        }

        public static String getUrlWithParam(String c_auct_id, String create_ids) {
            Input input = new Input(c_auct_id, create_ids);
            return input.toString();
        }

    }
}
