/*
 * Models one page of exhibition search results and builds the paged search URL. getUrlWithParam
 * wraps the search text, page and page size in an Input and returns its toString, which encodes
 * only the text with TextUtil.encode. The page record carries both total_page and last_page as
 * well as the previous and next page URLs. Each Data item is one exhibition with its times, place,
 * sponsor and images.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索展览
 */
public class SearchExhibition {

    public List<Data> data = new ArrayList<>();
    public int from;
    public String next_page_url;
    public String per_page;
    public int last_page;
    public String prev_page_url;
    public int to;
    public int current_page;

    public int total;
    public int total_page;//所有页数


    public static class Input {
        public static final String URL = "api/expos/search-list";
        public String search;
        public int page;
        public int per_page;

        /**
         * Public, so callers may also build an Input and call toString on it directly.
         */
        public Input(String search, int page, int per_page) {
            this.search = search;
            this.page = page;
            this.per_page = per_page;
        }

        @Override
        public String toString() {
            return Config.getHost() + URL
                    + "?&search=" + TextUtil.encode(search)
                    + "&page=" + page
                    + "&per_page=" + per_page;
        }

        public static String getUrlWithParam(String search, int page, int per_page) {
            Input input = new Input(search, page, per_page);
            return input.toString();
        }
    }

    public class Data {
        public String expo_des;
        public String expo_id;
        public int exhibition_time_state;
        public int begin_time;
        public int end_time;
        public String ticket;
        public String exhibition;
        public String theme;
        public String place;
        public String sponsor;
        public String place_remark;
        public ImageMaster image_master;
        public ImageMaster image_master_thumbnail;
        public String time_str;
        public String right_down_str;
    }
}
