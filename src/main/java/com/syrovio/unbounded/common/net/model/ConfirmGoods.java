/*
 * Builds the request URL that confirms goods for one order: getUrlWithParam wraps the id in a
 * private Input and returns its toString, so the URL string is the class's only output.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

//确认提货
public class ConfirmGoods {

    public static class Input {
        public static final String URL = "api/order/confirmgoods";
        private String order_id;

        @Override
        public String toString() {
            // The query starts with "?&", and the order id follows after passing through
            // TextUtil.encode.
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
