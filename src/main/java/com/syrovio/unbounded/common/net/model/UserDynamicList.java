/*
 * Describes a page of a user's message entries and builds the URL that requests them. Input keeps
 * user_id, page and per_page private. getUrlWithParam, or the public constructor followed by
 * toString, yields Config.getHost() plus the endpoint path and the three parameters. Each Data
 * entry carries identifiers, body text, counters, author display fields, a list of Image records
 * and a share URL.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class UserDynamicList {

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
    public String per_page;
    public int total_page;
    /**
     * Empty by default, so it is non-null until replaced.
     */
    public List<Data> data = new ArrayList<>();

    public class Data {
        /**
         * create_id : d9e8ddfcaedf8508bb7c1a3207742016b88f1729ff3c7c7ee2ffad2d6090d166
         * state : 0
         * id : 2
         * body :
         * type : 0
         * message_id : 9f5a5550339224f0d998d5e02e48a8b5
         * dig_num : 4
         * reads_num : 0
         * is_dig : 0
         * forward_num : 1
         * user_type_name : 独立艺术家
         * comment_num : 1
         * created_at : 1539933048
         * updated_at : 1539933048
         */

        public String create_id;
        public int state;
        public int id;
        public String body;
        public int type;
        public String user_id;
        public String message_id;
        public String nick_name;
        /**
         * dig_num, reads_num and forward_num are Strings, while comment_num and is_dig are ints.
         * Counters therefore differ in how they must be compared or summed.
         */
        public String dig_num;
        public String reads_num;
        public int is_dig;
        public String forwardby;
        public String forward_num;
        public String user_type_name;
        public int comment_num;
        public String header_Img;
        /**
         * created_at and updated_at are ints; created_str holds a separate text form.
         */
        public int created_at;
        public int updated_at;
        /**
         * image has no default, unlike data, so it is null until set.
         */
        public List<Image> image;
        public String created_str;
        public String share_url;

    }

    /**
     * Each Image pairs a full URL with a thumbnail URL, and is_master is an int flag.
     */
    public class Image{
        /**
         * is_master : 1
         */

        public String pic_url;
        public String pic_url_thumbnail;
        public int is_master;
    }

    public static class Input{
        public static final String URL = "api/message/showonemessage";
        private String user_id;
        private int page;
        private int per_page;

        public Input(String user_id, int page, int per_page) {
            this.user_id = user_id;
            this.page = page;
            this.per_page = per_page;
        }

        @Override
        public String toString() {
            // Example: user_id "u", page 1 and per_page 10 give host + path + "?&user_id=" +
            // encode("u") + "&page=1&per_page=10".
            return Config.getHost() + "api/message/showonemessage?"+"&user_id="+TextUtil.encode(user_id)+"&page="+page+"&per_page="+per_page;
        }

        public static String getUrlWithParam(String user_id, int page, int per_page){
            Input input = new Input(user_id,page,per_page);
            return input.toString();
        }
    }
}
