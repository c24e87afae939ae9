/*
 * Builds the request URL for the add-auct API from the Config host, the endpoint path, and two
 * encoded query parameters: an auction id and a collection of work ids passed as one string.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class AddAuctionSets {
    public static class Input {
        public static final String URL = "api/auction/add-auct";

        private String c_auct_id;// 拍卖ID
        private String create_ids;// 作品ID集合

        @Override
        public String toString() {
            StringBuilder url = new StringBuilder();
            url.append(Config.getHost());
            url.append(URL);
            // Both parameters carry a leading "&", giving "?&c_auct_id=...&create_ids=...".
            url.append("?");
            url.append("&c_auct_id=").append(TextUtil.encode(c_auct_id));
            url.append("&create_ids=").append(TextUtil.encode(create_ids));
            return url.toString();
        }

        private Input(String c_auct_id, String create_ids) {
            this.c_auct_id = c_auct_id;
            this.create_ids = create_ids;
        }

        /**
         * create_ids is encoded as a single value, so any separator inside it is encoded along
         * with the ids.
         */
        public static String getUrlWithParam(String c_auct_id, String create_ids) {
            Input input = new Input(c_auct_id, create_ids);

            return input.toString();
        }
    }
}
