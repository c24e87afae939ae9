/*
 * Builds the request URL for the add-message-comment API. It always sends the encoded body, then
 * exactly one target id, then a reply id when one is given. Targets and the reply id are tested
 * with TextUtils.isEmpty, so null and "" are both treated as absent.
 */
package com.syrovio.unbounded.common.net.model;

import android.text.TextUtils;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class AddComment {

    public static class Input {
        public static final String URL = "api/message/add-message-comment";

        private String body;// 内容
        private String message_id;// 动态ID
        private String create_id;// 发表评论的对象的ID
        private String comm_id;// 如果是对所谓人的评论信息回复的话这里放的是回复人的message_comment_id否则为空

        @Override
        public String toString() {
            StringBuilder url = new StringBuilder();
            url.append(Config.getHost());
            url.append(URL);
            url.append("?");
            url.append("&body=").append(TextUtil.encode(body));

            // message_id&create_id两个必须只传一个
            if (!TextUtils.isEmpty(message_id)) {
                url.append("&message_id=").append(TextUtil.encode(message_id)).append("");
            } else if (!TextUtils.isEmpty(create_id)) {
                url.append("&create_id=").append(TextUtil.encode(create_id)).append("");
            }

            // Sent only for a reply to another comment; otherwise the parameter is left out
            // entirely instead of being sent blank.
            if (!TextUtils.isEmpty(comm_id)) {
                url.append("&comm_id=").append(TextUtil.encode(comm_id)).append("");
            }

            return url.toString();
        }

        private Input(String body, String message_id, String create_id, String comm_id) {
            this.body = body;
            this.message_id = message_id;
            this.create_id = create_id;
            this.comm_id = comm_id;
        }

        /**
         * Callers pass null or "" for whichever of message_id and create_id does not apply.
         */
        public static String getUrlWithParam(String body, String message_id, String create_id, String comm_id) {
            Input input = new Input(body, message_id, create_id, comm_id);

            return input.toString();
        }
    }
}
