/*
 * Describes one page of another user's auction items, with paging counters, and builds the request
 * URL for the all-introduced-create endpoint. Callers pass the session id, page, page size and
 * user id to Input.getUrlWithParam, which joins them to the host from Config.getHost() and the
 * path. The response fields are held in data beside the paging counters.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 他人可拍品(主页需要)
 */

public class GetAuctionCreates {

    /**
     * Starts as an empty list rather than null, so a fresh object can be iterated without a null
     * check.
     */
    public List<Data> data = new ArrayList<>();

    public int current_page;
    public int total;
    public int total_page;
    /**
     * Page size is a String in the response, while Input sends it as an int.
     */
    public String per_page;

    /**
     * Non-static inner class, so each Data instance needs an enclosing GetAuctionCreates, unlike
     * the static Input.
     */
    public class Data {
        public int begin_time;
        public String user_id;
        public int end_time;
        public int transaction_state;
        public String create_type_name;
        public String transaction;
        //最后一转时间
        public int remaining_time;
        public String name;
        public String create_classify_name;
        public String year;
        public String current_price;
        public ImageMaster image_master;
        public String create_type_id;
        public ImageMaster image_master_thumbnail;
        public String size;
        public String create_classify_id;
        public String author;
        public String intro;
        public String collect_num;
        public String dig_num;
        public String reads_num;
        public String create_id;
        public String price;
        public int duration_time;
        public int auction_state;
        public String updated;
        public String final_price;
        public String c_auct_id;
        public String auction_id;
    }

    public static class Input {

        public static final String URL = "api/auction/all-introduced-create";
        public String c_auct_id;
        public int page;
        public int per_page;
        public String user_id;

        @Override
        public String toString() {
            // Parameter order is c_auct_id, user_id, page, per_page. For example, c_auct_id "a1",
            // user_id "u9", page 2 and per_page 10 give host +
            // "api/auction/all-introduced-create?&c_auct_id=a1&user_id=u9&page=2&per_page=10" when
            // encoding leaves those values unchanged.
            return Config.getHost() + URL + "?&c_auct_id=" + TextUtil.encode(c_auct_id) +
                    "&user_id=" + TextUtil.encode(user_id) + "&page=" +page + "&per_page=" + per_page;
        }

        public Input(String c_auct_id, int page, int per_page, String user_id) {
            this.c_auct_id = c_auct_id;
            this.page = page;
            this.per_page = per_page;
            this.user_id = user_id;
        }

        /**
         * Builds a throwaway Input and returns only its URL string.
         */
        public static String getUrlWithParam(String c_auct_id, int page, int per_page,String user_id){
            Input input = new Input(c_auct_id, page, per_page,user_id);
            return input.toString();
        }
    }

}
