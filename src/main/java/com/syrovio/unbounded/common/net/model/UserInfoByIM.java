/*
 * Looks up a user's nick name, header image and user id by IM_username. getUrlWithParam builds a
 * private Input and returns Config.getHost(), the endpoint path and the IM_username put through
 * TextUtil.encode.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class UserInfoByIM {

    public String nick_name;
    public String headerImg;
    public String user_id;

    public static class Input{
        public static final String URL = "api/user/userinfo-by-im";
        private String IM_username;

        /**
         * The constructor is private, so URLs are built only through getUrlWithParam.
         */
        private Input(String IM_username){
            this.IM_username = IM_username;
        }

        @Override
        public String toString() {
            return Config.getHost() + "api/user/userinfo-by-im?"+"&IM_username="+TextUtil.encode(IM_username);
        }

        public static String getUrlWithParam(String IM_username){
            Input input = new Input(IM_username);
            return input.toString();
        }

    }
}
