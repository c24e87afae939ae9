/*
 * Describes a page of comments and builds the URL that requests them for either a create_id or a
 * message_id. The reply's data list reuses GetDetailWorks.CommentList entries, alongside paging
 * fields and next and previous page URLs. Input.toString assembles the URL with a StringBuilder
 * from Config.getHost(), the URL constant, the paging values and at most one id. getUrlWithParam
 * constructs the Input and calls toString.
 */
package com.syrovio.unbounded.common.net.model;

import android.text.TextUtils;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorksCommentList {

    /**
     * total_page : 1
     * current_page : 1
     * total : 1
     * per_page : 10
     */

    public int current_page;
    public int from;
    public int last_page;
    public String next_page_url;
    public String per_page;
    public String prev_page_url;
    public int to;
    public int total;
    public int total_page;
    /**
     * Starts empty, so it is non-null until replaced.
     */
    public List<GetDetailWorks.CommentList> data = new ArrayList<>();

    public class Be_comment implements Serializable{
        /**
         * nick_name :
         * user_id :
         */

        public String nick_name;
        public String user_id;
    }

    public static class Input{
        public static final String URL = "api/message/message-comment-list";
        public String create_id;
        public String message_id;
        public int page;
        public int per_page;

        public Input(String create_id, String message_id, int page,int per_page) {
            this.message_id = message_id;
            this.create_id = create_id;
            this.page = page;
            this.per_page = per_page;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(Config.getHost())
                    .append(URL)
                    .append("?");
            builder.append("&page=")
                    .append(page)
                    .append("&per_page=")
                    .append(per_page);
            // create_id wins when both ids are non-empty; TextUtils.isEmpty treats null and ""
            // alike. message_id is used only when create_id is empty, and if both are empty the
            // URL carries only page and per_page. Example: create_id "", message_id "m", page 1
            // and per_page 10 give host + URL + "?&page=1&per_page=10&message_id=" + encode("m").
            if(!TextUtils.isEmpty(create_id)){
                builder = builder.append("&create_id=")
                        .append(TextUtil.encode(create_id));
            }else if(!TextUtils.isEmpty(message_id)){
                builder = builder.append("&message_id=")
                        .append(TextUtil.encode(message_id));
            }
            return builder.append("").toString();
        }

        public static String getUrlWithParam(String create_id, String message_id, int page, int per_page){
            WorksCommentList.Input input = new WorksCommentList.Input(create_id,message_id,page,per_page);
            return input.toString();
        }
    }
}
