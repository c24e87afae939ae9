/*
 * Builds the cancel-auction URL from one encoded auction_id and declares a public auction_id field
 * on the outer class. Input's private constructor is reached only through getUrlWithParam, which
 * returns the finished URL string.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class CancleJoinAuction {
    public String auction_id;

    public static class Input {
        public static final String URL = "api/auction/cancel-auction";
        private String auction_id;

        @Override
        public String toString() {
            return Config.getHost() + "api/auction/cancel-auction?&auction_id=" + TextUtil.encode(auction_id);
        }

        private Input(String auction_id) {
            this.auction_id = auction_id;
        }

        public static String getUrlWithParam(String auction_id) {
            Input input = new Input(auction_id);
            return input.toString();
        }
    }
}
