/*
 * Builds the extendconfirmgoods URL for one order id; the private constructor leaves
 * getUrlWithParam as the entry point.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

//延长收货
public class ExtendConfirmGoods {

    public static class Input {
        public static final String URL = "api/order/extendconfirmgoods";
        private String order_id;

        @Override
        public String toString() {
            // The query is the same as in ConfirmGoods, an encoded order_id after "?&", but it is
            // sent to a different path.
            return Config.getHost() + URL + "?" + "&order_id=" + TextUtil.encode(order_id);
        }


        private Input(String order_id) {
            this.order_id = order_id;
        }

        public static String getUrlWithParam(String order_id) {
            Input input = new Input(order_id);
            return input.toString();
        }

    }
}
