/*
 * Describes one page of push messages returned by the server and builds the URL that requests it.
 * Input.getUrlWithParam wraps page and per_page in an Input and returns its toString, which puts
 * Config.getHost() in front of the endpoint path. The response fields (paging counts, an unread
 * count and a list of Data entries) are filled by whatever parses the reply.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;

import java.io.Serializable;
import java.util.ArrayList;

public class ShowPushList {

    /**
     * current_page : 1
     * last_page : 1
     * total : 1
     * from : 1
     * to : 1
     */

    public int current_page;
    public int last_page;
    public int total;
    public int from;
    public int to;
    /**
     * Starts as an empty list, so it is non-null until something replaces it.
     */
    public ArrayList<Data> data = new ArrayList<>();
    public String per_page;
    public int total_page;
    public int unread;

    public class Data implements Serializable{
        /**
         * state : 1
         * created_at : 1512031846
         * id : 8
         * message : 测试message
         * type : 0
         * state_str : 未读
         */
        public int state;
        public int created_at;
        public int id;
        public String user_id;
        public String message;
        public int type;
        public String state_str;
        public int is_read;
        public String sub_message;
    }

    public static class Input{
        public static final String URL = "api/jpush/showpushlist";
        public int page;
        public int per_page;

        private Input(int page, int per_page) {
            this.page = page;
            this.per_page = per_page;
        }

        @Override
        public String toString() {
            // The integers are concatenated as they are. For example, page 2 and per_page 20 give
            // the host, the path, then "?&page=2&per_page=20".
            return Config.getHost() + "api/jpush/showpushlist?"+"&page="+page+"&per_page="+per_page;
        }

        public static String getUrlWithParam(int page, int per_page){
            Input input = new Input(page,per_page);
            return input.toString();
        }
    }
}
