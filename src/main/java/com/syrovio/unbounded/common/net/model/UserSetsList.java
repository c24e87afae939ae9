/*
 * Describes a page of a user's create types, each with a name, an id, an item count and a list of
 * ImageMaster images, and builds its request URL. Input is reachable only through getUrlWithParam
 * because its constructor is private. toString joins Config.getHost(), the endpoint path, the two
 * encoded ids and the raw page and per_page.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserSetsList {

    /**
     * per_page : 3
     * current_page : 1
     * total : 1
     * total_page : 1
     */

    public String per_page;
    public int current_page;
    public int total;
    public int total_page;
    /**
     * Empty by default, so it is non-null until replaced.
     */
    public List<Data> data = new ArrayList<>();

    public class Data implements Serializable{
        /**
         * create_type_name : 速速
         * create_type_id : 3a5c13856230dd245589e5276a1e5072
         * create_nums : 4
         */
        public String create_type_name;
        public String create_type_id;
        public String current_user_id;
        public int create_nums;
        /**
         * create_image has no default and is null until set, unlike data.
         */
        public List<ImageMaster> create_image;
    }

    public static class Input{
        public static final String URL = "api/creates/get-my-create-types";

        private int page;
        private int per_page;
        private String user_id;
        private String current_user_id;

        /**
         * The argument order current_user_id, page, per_page, user_id matches getUrlWithParam.
         * Both ids are Strings, so swapping them compiles but sends the wrong ids.
         */
        private Input(String current_user_id,int page, int per_page, String user_id) {
            this.page = page;
            this.per_page = per_page;
            this.user_id = user_id;
            this.current_user_id = current_user_id;
        }

        @Override
        public String toString() {
            // Example: ids "c" and "u", page 1 and per_page 3 give host + path +
            // "?&current_user_id=" + encode("c") + "&user_id=" + encode("u") +
            // "&page=1&per_page=3".
            return Config.getHost() + "api/creates/get-my-create-types?"+"&current_user_id="+TextUtil.encode(current_user_id)+"&user_id="+TextUtil.encode(user_id)+"&page="+page+"&per_page="+per_page;
        }

        public static String getUrlWithParam(String current_user_id,int page, int per_page, String user_id){
            UserSetsList.Input input = new UserSetsList.Input(current_user_id,page,per_page,user_id);
            return input.toString();
        }
    }
}
