/*
 * Builds the request URL for the adddigtag API: the Config host, the endpoint path, and the post
 * id as the single encoded parameter, giving "?&message_id=...".
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class AddDigDynamic {
    /**
     * Public field of the outer class; Input neither sets nor reads it.
     */
    public String message_id;

    public static class Input {
        public static final String URL = "api/message/adddigtag";

        private String message_id;// 动态ID

        @Override
        public String toString() {
            StringBuilder url = new StringBuilder();
            url.append(Config.getHost());
            url.append(URL);
            url.append("?");
            url.append("&message_id=").append(TextUtil.encode(message_id));
            return url.toString();
        }

        private Input(String message_id) {
            this.message_id = message_id;
        }

        /**
         * Private constructor plus this factory, so the URL string is the only product.
         */
        public static String getUrlWithParam(String message_id) {
            Input input = new Input(message_id);

            return input.toString();
        }
    }
}
