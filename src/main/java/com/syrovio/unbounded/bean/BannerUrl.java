/*
 * Request and response shapes for fetching banners: the request carries only a user token, and the
 * response a code, a message and a list of banner entries.
 */
package com.syrovio.unbounded.bean;

import java.util.List;

public class BannerUrl {
    public static class Request {
        public String user_token;
    }

    public static class Response {
        public int code;
        public String msg;
        public List<BannerInfo> banner_list;

        public static class BannerInfo {
            public String imgulr;
            public String gotourl;
            public String addtime;
            public String isenable;
        }
    }
}
