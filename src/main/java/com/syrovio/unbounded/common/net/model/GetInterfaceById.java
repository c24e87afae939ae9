/*
 * Holds one page of items fetched by a type id, with paging counters and a Data list, and builds
 * the request URL. The path comes from the mutable static Input.URL, which starts as the works
 * path and can be switched to the auction-page path. Because it is static, that choice is shared
 * by every Input and lasts until reassigned.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据参数查询
 */

public class GetInterfaceById {

    public int total;
    public int total_page;
    /**
     * current_page is a String here, while total and total_page are ints.
     */
    public String current_page;
    public String per_page;

    public List<Data> data = new ArrayList<>();

    public class Data {

        public int transaction_state;
        public String create_type_name;
        public String auction_id;
        public String transaction;
        public String create_type_id;
        public String name;
        public String create_classify_name;
        public String year;
        public String current_price;
        public ImageMaster image_master;
        public ImageMaster image_master_thumbnail;
        public int is_auction;
        public String size;
        public String author;
        public String intro;
        public String possessor_id;

        public String price;
        public String create_classify_id;
        public String reads_num;
        public String create_id;
        public String dig_num;
        public String collect_num;
        public String updated;
    }

    public static class Input {

        public static final String URL_WORKS = "api/creates/create-by-interfaces-id";
        public static final String URL_AUCTION = "api/auctionCreates/auction-page";
        /**
         * Shared mutable state: setting it to URL_AUCTION affects every later request built here
         * until it is set back to URL_WORKS.
         */
        public static String URL =  URL_WORKS;
        public String type_id;
        public int page;
        public int per_page;

        @Override
        public String toString() {
            // Example: with URL left at URL_WORKS, type "t3", page 1 and per_page 20 give host +
            // "api/creates/create-by-interfaces-id?&type_id=t3&page=1&per_page=20".
            return Config.getHost() + URL + "?&type_id=" + TextUtil.encode(type_id) +
                    "&page=" + page + "&per_page=" + per_page;
        }

        public Input(String type_id, int page, int per_page) {
            this.type_id = type_id;
            this.page = page;
            this.per_page = per_page;
        }

        public static String getUrlWithParam(String type_id, int page, int per_page) {
            Input input = new Input(type_id, page, per_page);
            return input.toString();
        }
    }
}
