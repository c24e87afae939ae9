/*
 * Builds the message forwarding URL, carrying body, message_id and type as encoded query values in
 * that order after Config.getHost() and the path. getUrlWithParam creates a private Input and
 * returns its toString.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class AddForwardTag {
    public static class Input {
        public static final String URL = "api/message/addforwordtag";
        private String body;
        private String message_id;
        private String type; //"body":发布原生内容，"tag":打标签

        @Override
        public String toString() {
            return Config.getHost() + "api/message/addforwordtag?&body=" + TextUtil.encode(body) + "&message_id=" + TextUtil.encode(message_id) + "&type=" + TextUtil.encode(type);
        }

        private Input(String body, String message_id, String type) {
            this.body = body;
            this.message_id = message_id;
            this.type = type;
        }

        /**
         * All three arguments are positional Strings, so swapping body and message_id compiles but
         * sends each value under the other's name.
         */
        public static String getUrlWithParam(String body, String message_id, String type) {
            Input input = new Input(body, message_id, type);
            return input.toString();
        }
    }
}
