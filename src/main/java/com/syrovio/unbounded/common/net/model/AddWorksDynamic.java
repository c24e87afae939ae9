/*
 * Builds the URL that creates a message from a work, sending create_id and type encoded in that
 * order, and declares message_id on the outer class. Input is only built inside getUrlWithParam.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class AddWorksDynamic {
    public String message_id;

    public static class Input {
        public static final String URL = "api/message/createmessage";
        private String create_id;
        private String type; //"create":上传作品生成动态

        @Override
        public String toString() {
            return Config.getHost() + "api/message/createmessage?&create_id=" + TextUtil.encode(create_id) + "&type=" + TextUtil.encode(type);
        }

        private Input(String create_id, String type) {
            this.create_id = create_id;
            this.type = type;
        }

        /**
         * type is free text passed through TextUtil.encode; nothing here checks it against the
         * value documented on the field.
         */
        public static String getUrlWithParam(String create_id, String type) {
            Input input = new Input(create_id, type);
            return input.toString();
        }
    }
}
