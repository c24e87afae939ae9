/*
 * Submits an offer on a work: Input encodes the work's create_id and the offered pay_money into
 * the URL. The reply returns the ID of the created pre-order in order_adv_id.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

/**
 *  我要出价
 */

public class ModifyPrice {

    public String order_adv_id;

    public static class Input {
        public static final String URL = "api/order/createadvance";

        private String create_id;
        /**
         * Kept as a String and encoded, so the amount is sent in whatever format the caller
         * supplies.
         */
        private String pay_money;

        @Override
        public String toString() {
            return Config.getHost() + URL + "?&create_id=" + TextUtil.encode(create_id)
                    + "&pay_money=" + TextUtil.encode(pay_money);
        }

        private Input(String create_id, String pay_money) {
            this.create_id = create_id;
            this.pay_money = pay_money;
        }

        public static String getUrlWithParam(String create_id, String pay_money) {
            Input input = new Input(create_id, pay_money);
            return input.toString();
        }
    }

}
