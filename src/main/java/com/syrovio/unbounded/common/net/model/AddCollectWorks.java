/*
 * Builds the request URL for the add-create-collect API: the Config host, the endpoint path, and
 * the work id as the single encoded parameter, giving "?&create_id=...".
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class AddCollectWorks {
    /**
     * Public field of the outer class; Input neither sets nor reads it.
     */
    public String create_id;

    public static class Input {
        public static final String URL = "api/creates/add-create-collect";

        private String create_id;// 作品ID

        @Override
        public String toString() {
            StringBuilder url = new StringBuilder();
            url.append(Config.getHost());
            url.append(URL);
            url.append("?");
            url.append("&create_id=").append(TextUtil.encode(create_id));
            return url.toString();
        }

        private Input(String create_id) {
            this.create_id = create_id;
        }

        /**
         * Private constructor plus this factory, so a URL string is the only product.
         */
        public static String getUrlWithParam(String create_id) {
            Input input = new Input(create_id);

            return input.toString();
        }
    }
}
