/*
 * Builds the order cancellation URL, sending message, select and order_id, each encoded, in that
 * order. Input is constructed privately inside getUrlWithParam, which returns its toString.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class CancleOrder {
    public static class Input {
        public static final String URL = "api/order/cancelorder";
        private String message;
        private String select;
        private String order_id;

        @Override
        public String toString() {
            return Config.getHost() + "api/order/cancelorder?&message=" + TextUtil.encode(message) + "&select=" + TextUtil.encode(select) + "&order_id=" + TextUtil.encode(order_id);
        }

        private Input(String message, String select, String order_id) {
            this.message = message;
            this.select = select;
            this.order_id = order_id;
        }

        /**
         * All three arguments are Strings, so the order message, select, order_id must be kept; a
         * swapped order_id still compiles.
         */
        public static String getUrlWithParam(String message, String select, String order_id) {
            Input input = new Input(message, select, order_id);
            return input.toString();
        }
    }
}
