/*
 * Holds one page of recommended exhibitions, with paging fields such as current_page, last_page
 * and total next to the data list, and builds the list request URL. Input carries post_url, page
 * and per_page. Its toString encodes post_url and appends the two ints as plain decimals after the
 * host and the static path.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 推荐展览列表
 */

public class GetRecommendExhibition {

    public int current_page;
    public List<Data> data = new ArrayList<>();
    public int from;
    public int last_page;
    public String next_page_url;
    public String per_page;
    public String prev_page_url;
    public int to;
    public int total;
    public int total_page;

    public class Data implements Serializable {
        public String theme;
        public String exhibition;
        public String place;
        public String place_remark;
        public int begin_time;
        public int end_time;
        public String sponsor;
        public String ticket;
        public String right_down_str;
        public String expo_des;
        public String user_id;
        public String expo_id;
        public String time_str;
        public int exhibition_time_state;
        public ImageMaster image_master_thumbnail;
        public ImageMaster image_master;
    }

    public static class Input {
        /**
         * Not final, so any code that reassigns it changes the path used by every Input built
         * afterwards.
         */
        public static String URL = "api/expos/expos-list";

        public String post_url;
        public int page;
        public int per_page;

        @Override
        public String toString() {
            // Page 2 with per_page 10, for example, ends the URL with &page=2&per_page=10.
            // post_url is the only value passed through TextUtil.encode.
            return Config.getHost() + URL + "?&post_url=" + TextUtil.encode(post_url)
                    + "&page="+ page + "&per_page="+ per_page;
        }
        public Input(String post_url, int page, int per_page) {
            this.post_url = post_url;
            this.page = page;
            this.per_page = per_page;
        }

        public static String getUrlWithParam(String post_url, int page, int per_page) {
            Input input = new Input(post_url, page, per_page);
            return input.toString();
        }
    }
}
