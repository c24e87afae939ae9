/*
 * Describes the works returned when a user's works are sorted by recommendation and builds the
 * request URL. The reply gives totals and a Data list of works with images, descriptive strings,
 * string counters and a transaction state. Input takes only current_user_id and user_id, both
 * passed through TextUtil.encode. Unlike the paged requests alongside it, no page or per_page is
 * sent.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;

public class UserRecommendList {

    /**
     * total_page : 1
     * total : 10
     * per_page : 10
     */

    public String per_page;
    public int total;
    public int total_page;
    /**
     * Starts empty, so callers can iterate it even when no data is assigned.
     */
    public ArrayList<Data> data = new ArrayList<>();

    public class Data{
        /**
         * create_id : a23dc5ffe80c17e9e2a1e596f735916a3522f1b83a8174e274997ba7dota618
         * name : sjsaj
         * size :
         * intro : msa,mdsa,m
         * author :
         * possessor_id :
         * year :
         * create_type_name :
         * create_classify_name :
         * dig_num : 0
         * reads_num : 1
         * collect_num : 0
         * create_type_id :
         * create_classify_id :
         * updated : 1563322486
         * price :
         * transaction :
         * transaction_state :
         */
        public String create_id;
        /**
         * image_master and image_master_thumbnail have no default and are null until set.
         */
        public ImageMaster image_master;
        public ImageMaster image_master_thumbnail;
        public String name;
        public String size;
        public String intro;
        public String author;
        public String possessor_id;
        public String year;
        public String create_type_name;
        public String create_classify_name;
        /**
         * The counters are Strings and need parsing for arithmetic; transaction_state is the only
         * int field in Data.
         */
        public String dig_num;
        public String reads_num;
        public String collect_num;
        public String create_type_id;
        public String create_classify_id;
        public String updated;
        public String price;
        public String transaction;
        public int transaction_state;
    }

    public static class Input{
        public static final String URL = "api/creates/sort-creates-by-user-recommend";
        private String current_user_id;
        private String user_id;

        /**
         * The constructor is private, so getUrlWithParam is the only way to build an Input.
         * current_user_id comes before user_id, and both are Strings, so swapping them compiles
         * but sends the wrong ids.
         */
        private Input(String current_user_id, String user_id){
            this.current_user_id = current_user_id;
            this.user_id = user_id;
        }

        @Override
        public String toString() {
            // Example: current_user_id "c" and user_id "u" give host + path + "?&current_user_id="
            // + encode("c") + "&user_id=" + encode("u").
            return Config.getHost() + "api/creates/sort-creates-by-user-recommend?"+"&current_user_id="+TextUtil.encode(current_user_id)+"&user_id="+TextUtil.encode(user_id);
        }

        public static String getUrlWithParam(String current_user_id, String user_id){
            UserRecommendList.Input input = new UserRecommendList.Input(current_user_id,user_id);
            return input.toString();
        }

    }
}
