/*
 * Marks one push message as read by building a URL with the encoded push ID, and holds the reply's
 * unread count. getUrlWithParam is the only public way to build the URL.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

/**
 * 推送标记为已读
 */

public class MarkPushReaded {

    /**
     * unread 	用户未读推送数量
     */
    public int unread;

    public static class Input {
        public static final String URL = "api/jpush/pushread";

        /**
         * id                                          string          创建时生成的推送ID
         */
        private String id;

        @Override
        public String toString() {
            return Config.getHost() + URL + "?&id=" + TextUtil.encode(id);
        }

        /**
         * Private; construction goes through getUrlWithParam.
         */
        private Input(String id) {
            this.id = id;
        }

        public static String getUrlWithParam(String id) {
            Input input = new Input(id);
            return input.toString();
        }
    }
}
