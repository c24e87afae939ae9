package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

/**
 * Builds the URL that changes the account's phone number, encoding both the new phone and its
 * identifying code; it declares no reply fields.
 */
public class ModifyPhone {

    public static class Input {
        public static final String URL = "api/user/newphone";

        private String phone; // 是 string
        /**
         * A String here, unlike in Login where identifying is an int, so the code is encoded and
         * sent exactly as given.
         */
        private String identifying; // 是 string

        @Override
        public String toString() {
            return Config.getHost() + URL + "?&phone=" + TextUtil.encode(phone)
                    + "&identifying=" + TextUtil.encode(identifying);
        }

        private Input(String phone, String identifying) {
            this.phone = phone;
            this.identifying = identifying;
        }

        public static String getUrlWithParam(String phone, String identifying) {
            Input input = new Input(phone, identifying);
            return input.toString();
        }
    }
}
