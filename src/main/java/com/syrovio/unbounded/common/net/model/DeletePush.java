/*
 * Holds an unread count and builds the delpush URL that removes one pushed message by its id,
 * through getUrlWithParam only.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class DeletePush {

    private int unread;

    //删除消息
    public static class Input {
        public static final String URL = "api/jpush/delpush";

        private String id;

        @Override
        public String toString() {
            // The id is encoded and sent as the sole parameter, after "?&".
            return Config.getHost() + URL + "?" + "&id=" + TextUtil.encode(id);
        }

        private Input(String id) {
            this.id = id;
        }

        public static String getUrlWithParam(String id) {
            Input input = new Input(id);
            return input.toString();
        }

    }
}
