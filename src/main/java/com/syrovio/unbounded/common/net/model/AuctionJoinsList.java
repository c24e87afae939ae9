/*
 * Models a paged list of participants together with one auction_info block, and builds the paged
 * join-list URL. current_page and total_page are ints while per_page is a String. Data,
 * Auction_info and User_info are inner classes, not static ones, so building one in code needs an
 * enclosing AuctionJoinsList instance. Input has public fields and a public constructor, and
 * getUrlWithParam wraps the construction and toString in one call.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.CheckV;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class AuctionJoinsList {
    public int current_page;
    public String per_page;
    public int total_page;
    public List<Data> data = new ArrayList<>();
    public Auction_info auction_info;

    public class Data {
        public User_info user_info;
        public CheckV check_V;
    }

    public class Auction_info {
        public String auction_id;
        public String create_id;
        /**
         * The price fields are Strings, while bid_increment is an int, so arithmetic on prices
         * needs parsing first.
         */
        public String current_price; //当前价
        public String start_price; //起拍价
        public String final_price; //最终价
        public String earnest_money; //保证金
        public int bid_increment; //竞价加价
        /**
         * begin_time, end_time and remaining_time are ints, which limits them to 2147483647.
         */
        public int begin_time;
        public int end_time;
        public int remaining_time;
        public int auction_state; //0报名中、1：  竞拍中、2：  竞拍成功、3：  竞拍失败、4： 交纳保证金失败、5：定金流拍
    }

    public class User_info {
        public String user_id;
        public String nick_name;
        public String headerImg;
        public String other_IM_username;
        public String last_price; //最后出的价格
        public int is_follow;
        public int is_delivery;    //是否包邮，0否 1是
    }

    public static class Input {
        public static final String URL = "api/auction/join-list";
        public String auction_id;
        public int page;
        public int per_page;

        @Override
        public String toString() {
            // auction_id comes first without a leading '&'; auction_id "4" with page 1 and
            // per_page 10 gives "?auction_id=" plus the encoded id, then "&page=1&per_page=10".
            return Config.getHost() + "api/auction/join-list?" + "auction_id=" + TextUtil.encode(auction_id) + "&page=" + page + "&per_page=" + per_page;
        }

        public Input(String auction_id, int page, int per_page) {
            this.auction_id = auction_id;
            this.page = page;
            this.per_page = per_page;
        }

        public static String getUrlWithParam(String auction_id, int page, int per_page) {
            Input input = new Input(auction_id, page, per_page);
            return input.toString();
        }
    }
}
