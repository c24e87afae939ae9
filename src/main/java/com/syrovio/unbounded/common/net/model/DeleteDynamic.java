/*
 * Builds the request URL for the delmymessage path from one message_id, obtainable only through
 * getUrlWithParam because the constructor is private.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

//删除我的动态
public class DeleteDynamic {

    public static class Input {
        public static final String URL = "api/message/delmymessage";
        private String message_id;

        @Override
        public String toString() {
            // message_id is encoded and sent alone, after "?&".
            return Config.getHost() + URL + "?" + "&message_id=" + TextUtil.encode(message_id);
        }

        private Input(String message_id) {
            this.message_id = message_id;
        }

        public static String getUrlWithParam(String message_id) {
            Input input = new Input(message_id);
            return input.toString();
        }

    }
}
