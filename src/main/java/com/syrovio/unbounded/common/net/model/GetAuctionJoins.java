/*
 * Models one page of auctions the user has joined, and builds the my-join request through Input.
 * Each Data entry carries timing, prices, the deposit, and order, payment and delivery flags.
 * Input.getUrlWithParam takes page and size first, then the two user ids, and reorders them for
 * the constructor before toString assembles the query.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.net.model.common.UserInfo;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的参拍 GetAuctionJoin
 */

public class GetAuctionJoins {

    public int current_page;
    public String per_page;
    public int total_page;

    public List<Data> data = new ArrayList<>();

    /**
     * Static and Serializable, so entries can be built without a GetAuctionJoins instance. Java
     * serialization still requires ImageMaster and UserInfo to be serializable as well.
     */
    public static class Data implements Serializable {

        public int auction_state;
        //开始时间
        public int begin_time;
        //结束时间
        public int end_time;
        public String create_id;
        public String auction_id;
        /**
         * Kept as a String here, whereas GetAuctionPreOrder reads order_time_out as an int.
         */
        public String order_time_out;
        public String author_name;
        public String current_price;
        //最后一转时间
        public int remaining_time;
        public ImageMaster image_master_thumbnail;

        public int my_state;
        //保证金
        public String earnest_money;
        //最终领拍价格
        public String last_price;
        //最终拍卖价
        public String final_price;
        public int is_order;
        public String order_id;
        public int is_pay;

        public int is_delivery;

        public UserInfo user_info;

    }

    public static class Input {
        public static final String URL = "api/auction/my-join";
        public int page;
        public int per_page;
        public String current_user_id;
        public String user_id;

        @Override
        public String toString() {
            return Config.getHost() + URL + "?&page=" + page +
                    "&per_page=" + per_page + "&current_user_id=" + TextUtil.encode(current_user_id)
                + "&user_id=" + TextUtil.encode(user_id);
        }

        /**
         * The first argument is stored as current_user_id. The constructor order (current user id,
         * page, per_page, user id) differs from getUrlWithParam's.
         */
        public Input(String old_current_user_id,int page, int per_page, String user_id) {
            this.page = page;
            this.per_page = per_page;
            this.user_id = user_id;
            this.current_user_id = old_current_user_id;
        }

        /**
         * Arguments arrive as (page, per_page, current user id, user id) and go to the constructor
         * as (current user id, page, per_page, user id). Swapping the two String ids at a call
         * site compiles without error and sends the wrong user.
         */
        public static String getUrlWithParam(int page, int per_page,String old_current_user_id,String user_id) {
            Input input = new Input(old_current_user_id,page, per_page,user_id);
            return input.toString();
        }
    }
}
