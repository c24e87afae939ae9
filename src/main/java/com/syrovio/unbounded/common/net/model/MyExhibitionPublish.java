/*
 * Describes one page of the user's published exhibitions and builds its request URL:
 * getUrlWithParam wraps page and per_page in an Input, whose toString appends both as query pairs
 * after the Config host and the relative URL.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;

import java.util.ArrayList;
import java.util.List;

public class MyExhibitionPublish {

    public int current_page;
    public String per_page;
    public int total;
    public int total_page;
    public List<MyExhibitionCollect.Data> data = new ArrayList<>();

    public static class Input {
        public static String URL = "api/expos/my-publish-expos";

        public int page;//页码
        public int per_page;//每页条数

        public Input(int page, int per_page) {
            this.page = page;
            this.per_page = per_page;
        }

        @Override
        public String toString() {
            // With page 2 and per_page 10, the result ends in
            // "my-publish-expos?&page=2&per_page=10".
            return Config.getHost() + URL + "?&page=" + page + "&per_page=" + per_page;
        }

        public static String getUrlWithParam(int page, int per_page) {
            Input input = new Input(page, per_page);
            return input.toString();
        }
    }
}
