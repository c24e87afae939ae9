/*
 * Models one page of recommended users to follow and builds the paged request URL. getUrlWithParam
 * takes page, per_page, current_user_id and user_id and passes them to the Input constructor in a
 * different order. It then returns toString, which encodes both ids with TextUtil.encode and
 * appends the two numbers as they are.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.CheckV;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐关注的人
 */
public class RecomFollow {
    public int total_page;
    public String per_page;
    public List<Data> data = new ArrayList<>();
    public int current_page;

    public static class Input {
        public static final String URL = "api/user/recom-follow";
        public int page;
        public int per_page;
        public String user_id;
        public String current_user_id;

        /**
         * The constructor takes current_user_id first, while getUrlWithParam takes page first.
         * Both ids are Strings and both numbers are ints, so swapping the two ids, or the two
         * numbers, still compiles.
         */
        public Input(String current_user_id, int page, int per_page, String user_id) {
            this.page = page;
            this.per_page = per_page;
            this.user_id = user_id;
            this.current_user_id = current_user_id;
        }

        @Override
        public String toString() {
            return Config.getHost() + URL
                    + "?&page=" + page
                    + "&per_page=" + per_page
                    + "&current_user_id=" + TextUtil.encode(current_user_id)
                    + "&user_id=" + TextUtil.encode(user_id);
        }

        public static String getUrlWithParam(int page, int per_page, String current_user_id, String user_id) {
            Input input = new Input(current_user_id, page, per_page, user_id);
            return input.toString();
        }
    }

    public class User_info {
        public String headerImg;
        public int is_follow;
        public String nick_name;
        public String user_id;
    }


    public class Data {
        public User_info user_info;
        public CheckV check_V;
        public int create_num;
    }
}
