/*
 * Renames an auction session: Input encodes the new name and the session ID into the request URL,
 * and the reply echoes back the session ID and name. The URL lists c_auct_name before c_auct_id,
 * matching the argument order of getUrlWithParam.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

/**
 * 修改专场名称
 */

public class ModifyAuctionsName {

    /**
     *   - 提交成功后修改返回的专场ID和专场名称
    */
    public String c_auct_name;
    public String c_auct_id;

    public static class Input {
        public static final String URL = "api/auction/edit-auctions-name";

        private String c_auct_name;
        private String c_auct_id; // 是 string

        @Override
        public String toString() {
            return Config.getHost() + URL + "?&c_auct_name=" + TextUtil.encode(c_auct_name)
                    + "&c_auct_id=" + TextUtil.encode(c_auct_id);
        }

        private Input(String c_auct_name, String c_auct_id) {
            this.c_auct_name = c_auct_name;
            this.c_auct_id = c_auct_id;
        }

        /**
         * Name comes before ID here; swapping the arguments would send the ID as the name.
         */
        public static String getUrlWithParam(String c_auct_name, String c_auct_id) {
            Input input = new Input(c_auct_name, c_auct_id);
            return input.toString();
        }
    }

}
