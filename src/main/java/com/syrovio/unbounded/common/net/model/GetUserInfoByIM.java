/*
 * Looks up a user's ID, header image and nickname by IM username, and builds that lookup's URL by
 * encoding the username after the host and path.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.io.Serializable;

/**
 * IM用户信息查询
 */

public class GetUserInfoByIM implements Serializable {

    public String user_id;
    public String headerImg;
    public String nick_name;

    public static class Input {
        public static final String URL = "api/user/userinfo-by-im";

        private String  IM_username;

        @Override
        public String toString() {
            return Config.getHost() + URL + "?&IM_username=" + TextUtil.encode(IM_username);
        }

        private Input(String IM_username) {
            this.IM_username = IM_username;
        }

        /**
         * The only public way to build the URL, since the constructor is private.
         */
        public static String getUrlWithParam(String IM_username) {
            GetUserInfoByIM.Input input = new GetUserInfoByIM.Input(IM_username);
            return input.toString();
        }
    }
}
