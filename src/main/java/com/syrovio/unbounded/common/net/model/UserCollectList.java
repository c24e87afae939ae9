/*
 * Describes one page of works a user has collected and builds the URL that fetches it. The
 * response has paging totals and a Data list. Each work in it carries images, descriptive text,
 * counters kept as strings, a nested UserInfo and a transaction state. Input.getUrlWithParam wraps
 * user_id, page and per_page in an Input, whose toString appends them after Config.getHost() and
 * the endpoint path.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.net.model.common.UserInfo;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class UserCollectList {

    /**
     * total_page : 1
     * current_page : 1
     * per_page : 10
     * total : 1
     */

    public int total_page;
    public int current_page;
    /**
     * per_page arrives as a String here, while the request side sends it as an int.
     */
    public String per_page;
    public int total;
    /**
     * Empty by default, so code can iterate it without a null check unless it is later set to
     * null.
     */
    public List<Data> data = new ArrayList<>();

    public class Data {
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
         * dig_num, reads_num and collect_num are Strings, so numeric use needs parsing;
         * transaction_state is the only int in this entry.
         */
        public String dig_num;
        public String reads_num;
        public String collect_num;
        public String create_type_id;
        public String create_classify_id;
        /**
         * userInfo has no default and is null until set.
         */
        public UserInfo userInfo;
        public String updated;
        public String price;
        public String transaction;
        public int transaction_state;
    }

    public static class Input{
        public static final String URL = "api/creates/get-my-creates-collect";
        public String user_id;
        public int page;
        public int per_page;
        /**
         * toString reads the three public fields each time it is called, so changing them after
         * construction changes the URL.
         */
        public Input(String user_id, int page, int per_page) {
            this.user_id = user_id;
            this.page = page;
            this.per_page = per_page;
        }

        @Override
        public String toString() {
            // Example: user_id "u", page 3 and per_page 10 give host + path + "?&user_id=" +
            // encode("u") + "&page=3&per_page=10".
            return Config.getHost() + "api/creates/get-my-creates-collect?"+"&user_id="+ TextUtil.encode(user_id)+"&page="+page+"&per_page="+per_page;
        }

        public static String getUrlWithParam(String user_id,int page, int per_page){
            Input input = new Input(user_id,page,per_page);
            return input.toString();
        }
    }
}
