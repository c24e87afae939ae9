/*
 * Holds one page of followed auctions, with paging fields and a list of Data items, and builds the
 * my-care URL from two user ids plus page and page size. Data is an inner, non-static class, so
 * each instance belongs to an enclosing GetAuctionCares instance.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class GetAuctionCares {

    //总页数
    public int total_page;
    //当前页
    public int current_page;
    /**
     * per_page is a String here, while total_page and current_page are ints.
     */
    public String per_page;
    public List<Data> data = new ArrayList<>();

    public class Data {
        public String auction_id;
        public String create_id;
        public String author_name;
        public String current_price;
        public String final_price;
        public int auction_state;  //拍卖状态
        public ImageMaster image_master_thumbnail;
        public int begin_time;
        public int end_time;
        public int remaining_time;

    }

    public static class Input {
        public static final String URL = "api/auction/my-care";
        public String current_user_id;
        public int page;
        public int per_page;
        public String user_id;

        @Override
        public String toString() {
            // page and per_page are appended as plain ints and the two ids are encoded. For page 2
            // and per_page 20, the query begins "?&page=2&per_page=20".
            return Config.getHost() + URL + "?" + "&page=" + page + "&per_page=" + per_page + "&current_user_id=" + TextUtil.encode(current_user_id) + "&user_id=" + TextUtil.encode(user_id);
        }

        public Input(String current_user_id, int page, int per_page, String user_id) {
            this.page = page;
            this.per_page = per_page;
            this.user_id = user_id;
            this.current_user_id = current_user_id;
        }

        /**
         * This method takes page and per_page first, but the constructor takes current_user_id
         * first; the reordering happens here, so pass arguments in this method's order.
         */
        public static String getUrlWithParam(int page, int per_page, String current_user_id, String user_id) {
            Input input = new Input(current_user_id, page, per_page, user_id);
            return input.toString();
        }

    }
}
