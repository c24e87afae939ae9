/*
 * Models a paged list in which each entry pairs user_info with check_V, and builds the paged URL
 * that requests it. The paging fields mix types: current_page and total_page are ints, but
 * per_page is a String. Data and User_info are inner classes, not static ones, so creating one in
 * code needs an enclosing AuctionFollowList instance.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.CheckV;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class AuctionFollowList {
    public int current_page;
    public String per_page;
    public int total_page;
    public List<Data> data = new ArrayList<>();

    public class Data {
        public User_info user_info;
        public CheckV check_V;
    }

    public class User_info {
        public String user_id;
        public String nick_name;
        public String headerImg;
        public String other_IM_username;
        public int is_follow;
    }

    public static class Input {
        public static final String URL = "api/auction/create-follow-list";
        public String create_id;
        public int page;
        public int per_page;

        @Override
        public String toString() {
            // No '&' precedes create_id here; create_id "9" with page 2 and per_page 20 gives
            // "?create_id=" plus the encoded id, then "&page=2&per_page=20".
            return Config.getHost() + "api/auction/create-follow-list?" + "create_id=" + TextUtil.encode(create_id) + "&page=" + page + "&per_page=" + per_page;
        }

        /**
         * The constructor is public, so callers may build Input directly as well as through
         * getUrlWithParam.
         */
        public Input(String create_id, int page, int per_page) {
            this.create_id = create_id;
            this.page = page;
            this.per_page = per_page;
        }

        public static String getUrlWithParam(String create_id, int page, int per_page) {
            Input input = new Input(create_id, page, per_page);
            return input.toString();
        }
    }
}
