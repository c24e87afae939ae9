/*
 * Builds the URL that puts a work up for sale at a given price and models the reply, which holds
 * only create_id. The two ids go through TextUtil.encode, while the price is appended as a double.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class PutawayWorks {
    public String create_id;

    public static class Input {
        public static final String URL = "api/creates/putaway-create";
        private String create_id;
        private String create_type_id;
        private double price;

        private Input(String create_id, String create_type_id, double price) {
            this.create_id = create_id;
            this.create_type_id = create_type_id;
            this.price = price;
        }


        @Override
        public String toString() {
            return Config.getHost() + URL
                    + "?&create_id=" + TextUtil.encode(create_id)
                    + "&create_type_id=" + TextUtil.encode(create_type_id)
                    + "&price=" + price;
        }

        public static String getUrlWithParam(String create_id, String create_type_id, double price) {
            Input input = new Input( create_id,  create_type_id,  price);
            return input.toString();
        }
    }
}
