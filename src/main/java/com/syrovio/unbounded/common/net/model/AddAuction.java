/*
 * Builds the request URL for the release-auction API. It appends the Config host, the endpoint
 * path, and six fields (work id, start price, bid increment, deposit, start and end time) as
 * encoded query parameters. Numbers and times are passed as strings and sent exactly as given
 * after encoding.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class AddAuction {
    /**
     * Public field of the outer class; Input neither sets nor reads it.
     */
    public String auction_id;

    public static class Input {
        public static final String URL = "api/auction/release-auction";

        private String create_id;// 作品ID
        private String start_price;// 起拍价
        private String bid_increment;// 加价幅度
        private String earnest_money;// 保证金
        private String begin_time;// 开始时间
        private String end_time;// 结束时间

        @Override
        public String toString() {
            StringBuilder url = new StringBuilder();
            url.append(Config.getHost());
            url.append(URL);
            // Each parameter below begins with "&", so the query starts "?&create_id=...".
            url.append("?");
            url.append("&create_id=").append(TextUtil.encode(create_id));
            url.append("&start_price=").append(TextUtil.encode(start_price));

            url.append("&bid_increment=").append(TextUtil.encode(bid_increment));
            url.append("&earnest_money=").append(TextUtil.encode(earnest_money));
            url.append("&begin_time=").append(TextUtil.encode(begin_time));
            url.append("&end_time=").append(TextUtil.encode(end_time));
            return url.toString();
        }

        private Input(String create_id, String start_price, String bid_increment, String earnest_money, String begin_time, String end_time) {
            this.create_id = create_id;
            this.start_price = start_price;
            this.bid_increment = bid_increment;
            this.earnest_money = earnest_money;
            this.begin_time = begin_time;
            this.end_time = end_time;
        }

        /**
         * Takes every value as a String, so any price or time format checks are left to the caller
         * or the server.
         */
        public static String getUrlWithParam(String create_id, String start_price, String bid_increment, String earnest_money, String begin_time, String end_time) {
            Input input = new Input(create_id, start_price, bid_increment, earnest_money, begin_time, end_time);

            return input.toString();
        }
    }
}
