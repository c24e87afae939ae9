/*
 * Builds the URL a buyer uses to remind the seller of an order. The private constructor leaves
 * getUrlWithParam as the sole entry, and toString appends order_id, passed through
 * TextUtil.encode, after the Config host and the URL.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

/**
 * 买家提醒卖家
 */
public class RemindSeller {

    public static class Input {
        public static final String URL = "api/order/buyerreminder";

        private String order_id;

        private Input(String order_id) {
            this.order_id = order_id;
        }

        @Override
        public String toString() {
            return Config.getHost() + URL + "?&order_id=" + TextUtil.encode(order_id);
        }

        public static String getUrlWithParam(String order_id) {
            Input input = new Input(order_id);
            return input.toString();
        }
    }
}
