/*
 * Builds the URL that records an inquiry, placing create_id, buyer_im_username and
 * seller_im_username as encoded query values in that order after Config.getHost() and the path.
 * Instances exist only inside getUrlWithParam, which builds one and returns its toString.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class AddInquiryList {
    public static class Input {
        public static final String URL = "api/creates/add-inquiry-list";
        private String create_id;  //被询问的作品id
        private String buyer_im_username;  //询问人的环信id
        private String seller_im_username;  //被询问作品所有者的环信id

        @Override
        public String toString() {
            return Config.getHost() + "api/creates/add-inquiry-list?&create_id=" + TextUtil.encode(create_id) + "&buyer_im_username=" + TextUtil.encode(buyer_im_username) + "&seller_im_username=" + TextUtil.encode(seller_im_username);
        }

        private Input(String create_id, String buyer_im_username, String seller_im_username) {
            this.create_id = create_id;
            this.buyer_im_username = buyer_im_username;
            this.seller_im_username = seller_im_username;
        }

        /**
         * All three parameters are Strings, so the compiler cannot catch a swapped buyer and
         * seller; the order must match the constructor and the query.
         */
        public static String getUrlWithParam(String create_id, String buyer_im_username, String seller_im_username) {
            Input input = new Input(create_id, buyer_im_username, seller_im_username);
            return input.toString();
        }
    }
}
