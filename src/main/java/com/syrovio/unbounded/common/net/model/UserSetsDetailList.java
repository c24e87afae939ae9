/*
 * Describes a page of a user's works within one create_type_id and builds the URL that requests
 * it. Input carries current_user_id, user_id, page, per_page and create_type_id. getUrlWithParam
 * forwards them to the constructor and returns toString, which joins Config.getHost(), the
 * endpoint path and the five parameters. Each Data entry holds descriptive strings, string
 * counters, a price, a transaction state, a master image with its thumbnail, and a list of
 * Image_Details.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.net.model.common.Image_Details;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserSetsDetailList {

    /**
     * current_page : 1
     * total : 8
     */

    public int current_page;
    public int total;
    public String per_page;
    public int total_page;
    /**
     * Empty by default, so it is non-null until replaced.
     */
    public List<Data> data = new ArrayList<>();

    public class Data implements Serializable{
        /**
         * create_id : 3f81215877672ff263de5efb9147b7a0f45ed819244db89edb540951b8a33a6c
         * name : 飞桨天行
         * size : 嘎嘎
         * intro : 的点点滴滴打的
         * year :
         * author :
         * possessor_id :
         * create_type_name :
         * create_classify_name :
         * dig_num : 0
         * reads_num : 0
         * collect_num : 0
         * create_type_id :
         * create_classify_id :
         * updated : 1560526334
         * price : 1000
         * transaction :
         * transaction_state : 2
         */

        public String create_id;
        public String name;
        public String size;
        public String intro;
        public String year;
        public String author;
        public String possessor_id;
        public String create_type_name;
        public String create_classify_name;
        public String dig_num;
        public String reads_num;
        public String collect_num;
        public String create_type_id;
        public String create_classify_id;
        public String updated;
        /**
         * price is a String, so it must be parsed before any arithmetic; transaction_state is the
         * only int field in Data.
         */
        public String price;
        public String transaction;
        public int transaction_state;
        public ImageMaster image_master;
        public ImageMaster image_master_thumbnail;
        /**
         * image_details starts empty, while the two ImageMaster fields start null.
         */
        public List<Image_Details> image_details = new ArrayList<>();

    }

    public static class Input{
        public static final String URL = "api/creates/sort-user-create-by-types";
        public String current_user_id;
        public String user_id;
        public String create_type_id;
        public int page;
        public int per_page;

        /**
         * Parameters must be passed as current_user_id, user_id, page, per_page, create_type_id.
         * create_type_id and the two ids are all Strings, so swapping any of them compiles but
         * sends the wrong value.
         */
        public Input(String current_user_id,String user_id, int page, int per_page, String create_type_id) {
            this.user_id = user_id;
            this.page = page;
            this.per_page = per_page;
            this.create_type_id = create_type_id;
            this.current_user_id = current_user_id;
        }

        @Override
        public String toString() {
            // Example: current_user_id "c", user_id "u", page 1, per_page 10 and create_type_id
            // "t" give host + path + "?&current_user_id=" + encode("c") + "&user_id=" +
            // encode("u") + "&page=1&per_page=10&create_type_id=" + encode("t").
            return Config.getHost() + "api/creates/sort-user-create-by-types?"+"&current_user_id="+ TextUtil.encode(current_user_id)+"&user_id="+TextUtil.encode(user_id)+"&page="+page+"&per_page="+per_page+"&create_type_id="+TextUtil.encode(create_type_id);
        }

        public static String getUrlWithParam(String current_user_id,String user_id, int page, int per_page, String create_type_id){
            Input input = new Input(current_user_id,user_id,page,per_page,create_type_id);
            return input.toString();
        }
    }
}
