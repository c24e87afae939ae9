/*
 * Builds the delete-auctions URL for one c_auct_id, reached only through getUrlWithParam since the
 * constructor is private.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

//参数 参数说明
//c_auct_id 拍卖会编号
//delete-auctions  删除我的拍卖会
public class DeleteAuctions {

    public static class Input {
        public static final String URL = "api/auction/delete-auctions";
        private String c_auct_id;

        @Override
        public String toString() {
            // Unlike DeleteAuction, only the set id is sent here, encoded and placed after "?&".
            return Config.getHost() + URL + "?" + "&c_auct_id=" + TextUtil.encode(c_auct_id);
        }

        private Input(String c_auct_id) {
            this.c_auct_id = c_auct_id;
        }

        public static String getUrlWithParam(String c_auct_id) {
            Input input = new Input(c_auct_id);
            return input.toString();
        }

    }
}
