/*
 * Describes the reply that lists classification IDs for works or auction items, and builds the
 * request URL for it. The endpoint path comes from the static Input.URL, which every caller
 * shares.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取作品/拍品分类ID
 */
public class GetInterfaceIdList {
    public List<Data> data = new ArrayList<>();

    public class Data implements Serializable{
        public String type_id;
        public String type_name;
    }
    public static class Input {
        public static final String URL_WORKS = "api/creates/get-interface-id";
        public static final String URL_AUCTION = "api/auctionCreates/get-interface-id";

        /**
         * Static and non-final, so assigning URL_AUCTION here redirects every later call until URL
         * is set back to URL_WORKS.
         */
        public static String URL = URL_WORKS;

        @Override
        public String toString() {
            return Config.getHost() + URL + "?";
        }

        public static String getUrlWithParam() {
            Input input = new Input();
            return input.toString();
        }
    }
}
