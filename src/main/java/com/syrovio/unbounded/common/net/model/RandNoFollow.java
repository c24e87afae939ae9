/*
 * Models a random set of users whom the current user does not follow, and builds the request URL,
 * which takes no parameters: the Config host plus the relative URL and a bare "?". Each entry
 * pairs a small User_info with verification data, counts and a follow flag, and count sits beside
 * the list.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.CheckV;

import java.util.ArrayList;
import java.util.List;

/**
 * 随机获取未关注的人
 */
public class RandNoFollow {

    public List<Not_follow_list> not_follow_list = new ArrayList<>();
    public int count;

    public static class Input {
        public static final String URL = "api/user/rand-no-follow";

        @Override
        public String toString() {
            return Config.getHost() + URL + "?";
        }

        public static String getUrlWithParam() {
            Input input = new Input();
            return input.toString();
        }
    }

    public class Not_follow_list {
        public int follow_num;
        public CheckV check_V;
        public User_info user_info;
        public int create_num;
        public int is_follow;

    }

    public class User_info {
        public String user_id;
        public String nick_name;
        public String headerImg;
    }
}
