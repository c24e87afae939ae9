/*
 * Builds a bank card request URL for either adding or updating a card, choosing the path through
 * the static URL field. toString reads URL at call time, so callers set Input.URL to URL_ADD or
 * URL_MODIFY before getUrlWithParam. The value starts as URL_ADD and stays until something assigns
 * it again.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class BindBank {
    public static class Input {
        public static final String URL_ADD = "api/user/record-cart";
        public static final String URL_MODIFY = "api/user/update-cart";
        /**
         * Shared by every call in the process, so once it is set to URL_MODIFY, later calls also
         * build update URLs until it is set back to URL_ADD.
         */
        public static String URL = URL_ADD;
        private String cardholder;
        private String card_id;
        private String phone;
        private String deposit_bank;

        @Override
        public String toString() {
            // The query carries cardholder, card_id, phone and deposit_bank, each encoded, in that
            // order after the chosen path.
            return Config.getHost() + URL + "?&cardholder=" + TextUtil.encode(cardholder) + "&card_id=" + TextUtil.encode(card_id) + "&phone=" + TextUtil.encode(phone) + "&deposit_bank=" + TextUtil.encode(deposit_bank);
        }

        private Input(String cardholder, String card_id, String phone, String deposit_bank) {
            this.cardholder = cardholder;
            this.card_id = card_id;
            this.phone = phone;
            this.deposit_bank = deposit_bank;
        }

        public static String getUrlWithParam(String cardholder, String card_id, String phone, String deposit_bank) {
            Input input = new Input(cardholder, card_id, phone, deposit_bank);
            return input.toString();
        }
    }
}
