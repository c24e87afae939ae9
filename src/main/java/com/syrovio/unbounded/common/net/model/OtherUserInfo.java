/*
 * Models another user's profile as returned by the server and builds the URL that asks for it by
 * other_id. getUrlWithParam creates an Input, whose toString passes the id through TextUtil.encode
 * and appends it after the Config host and the relative URL. The reply bundles the profile in the
 * inner User_info together with counts, follow state, a share link and verification data.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.CheckV;
import com.syrovio.unbounded.common.utils.TextUtil;

public class OtherUserInfo {
    public CheckV check_V;
    public String other_IM_username;
    public int create_num;
    public int follow_num;
    public int is_follow;
    public User_info user_info;
    public String share_url;

    public static class Input {
        public static final String URL = "api/user/other-user-info";
        public String other_id;

        public Input(String other_id) {
            this.other_id = other_id;
        }


        @Override
        public String toString() {
            return Config.getHost() + URL + "?&other_id=" + TextUtil.encode(other_id);
        }

        public static String getUrlWithParam(String other_id) {
            Input input = new Input(other_id);
            return input.toString();
        }
    }

    public class User_info {
        public String user_id;
        public String nick_name;
        public String headerImg;
        public int V_type;
        public int login_type;
        public String city;
        public String phone;
        public String signature;
    }
}
