/*
 * Holds an auction set's name and type id, and builds the URL that adds a set from c_auct_name
 * alone, through getUrlWithParam since the constructor is private.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class CreateAuctionSets {

    public String c_auct_name;
    public String create_type_id;

    //参数	类型	说明
    //c_auct_name	string	专场名称
    public static class Input {
        public static final String URL = "api/auction/add-auctions";
        private String c_auct_name;

        @Override
        public String toString() {
            // Only the encoded name follows "?&"; create_type_id on the outer class is not sent.
            return Config.getHost() + URL + "?" + "&c_auct_name=" + TextUtil.encode(c_auct_name);
        }

        private Input(String c_auct_name) {
            this.c_auct_name = c_auct_name;
        }

        public static String getUrlWithParam(String c_auct_name) {
            Input input = new Input(c_auct_name);
            return input.toString();
        }

    }
}
