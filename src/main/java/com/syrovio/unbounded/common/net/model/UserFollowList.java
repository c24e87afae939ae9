/*
 * Describes one page of a user's follow list and builds the URL that fetches it. Each Data entry
 * has a nick name, a header image, an is_follow flag, a CheckV object, follow and create counts,
 * an IM_username and a follow_id. Input.getUrlWithParam constructs an Input and returns its
 * toString. That appends the encoded user_id and the raw page and per_page after Config.getHost()
 * and the path.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.CheckV;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;

public class UserFollowList {

    /**
     * current_page : 1
     * total_page : 1
     * per_page : 10
     */

    public int current_page;
    public int total_page;
    public String per_page;
    /**
     * Empty by default, so it is non-null until replaced.
     */
    public ArrayList<Data> data = new ArrayList<>();

    public class Data{
        /**
         * headerImg :
         * is_follow : 1
         * check_V : {"realname":0,"entity":0,"studio":0,"shop":0}
         * follow_num : 1
         * create_num : 3
         */
        public String nick_name;
        public String headerImg;
        public int is_follow;
        public CheckV check_V;
        public int follow_num;
        public int create_num;
        public String IM_username;
        public String follow_id;

    }

    public static class Input{
        public static final String URL = "api/user/follow-list";
        public String user_id;
        public int page;
        public int per_page;

        @Override
        public String toString() {
            // Example: user_id "u", page 2 and per_page 10 give host + path + "?&user_id=" +
            // encode("u") + "&page=2&per_page=10".
            return Config.getHost() + "api/user/follow-list?"+"&user_id="+TextUtil.encode(user_id)+"&page="+page+"&per_page="+per_page;
        }

        public Input(String user_id, int page, int per_page) {
            this.user_id = user_id;
            this.page = page;
            this.per_page = per_page;
        }

        public static String getUrlWithParam(String user_id,int page,int per_page){
            UserFollowList.Input input = new UserFollowList.Input(user_id,page,per_page);
            return input.toString();
        }
    }
}
