/*
 * Builds the request URL for the createmessage API from the Config host, the endpoint path, and
 * three encoded parameters: body, type and user id. It has the same parameter layout as the
 * upload-img builder but targets the post-creation endpoint.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class AddDynamic {
    /**
     * Public field of the outer class; Input neither sets nor reads it.
     */
    public String message_id;

    public static class Input {
        public static final String URL = "api/message/createmessage";

        private String body;// 内容
        private String type;// 类型 “TEXT” 是文本，”IMAGE” 是图片，”VOICE” 是语音，”VIDEO” 是视频
        private String user_id;// 用户ID

        @Override
        public String toString() {
            StringBuilder url = new StringBuilder();
            url.append(Config.getHost());
            url.append(URL);
            // Each parameter carries its own leading "&", so the query starts "?&body=".
            url.append("?");
            url.append("&body=").append(TextUtil.encode(body));
            url.append("&type=").append(TextUtil.encode(type));
            url.append("&user_id=").append(TextUtil.encode(user_id));
            return url.toString();
        }

        private Input(String body, String type, String user_id) {
            this.body = body;
            this.type = type;
            this.user_id = user_id;
        }

        /**
         * type is sent as given after encoding, so it must match one of the values listed on the
         * field.
         */
        public static String getUrlWithParam(String body, String type, String user_id) {
            Input input = new Input(body, type, user_id);

            return input.toString();
        }
    }
}
