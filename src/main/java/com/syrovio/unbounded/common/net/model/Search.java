/*
 * Models one page of work search results and builds the search request URL. getUrlWithParam stores
 * the search text, page, page size and type id in an Input and returns its toString. There, only
 * the search text goes through TextUtil.encode, and the three ints are appended as decimal text.
 * Each result in data mixes the work's own fields with its owner's profile fields and also carries
 * a nested UserInfo.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.net.model.common.UserInfo;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索作品
 */
public class Search {
    /**
     * per_page and current_page arrive here as text, while total_page and total are ints, so code
     * that compares current_page with total_page has to parse it first.
     */
    public String per_page;
    public String current_page;
    public int total_page;//所有页数
    public int total;

    public List<Data> data = new ArrayList<>();

    public static class Input {
        public static final String URL = "api/creates/search";
        public String search;
        public int page;
        public int per_page;
        public int type_id;

        public Input(String search, int page, int per_page, int type_id) {
            this.search = search;
            this.page = page;
            this.per_page = per_page;
            this.type_id = type_id;
        }

        @Override
        public String toString() {
            return Config.getHost() + URL
                    + "?&search=" + TextUtil.encode(search)
                    + "&page=" + page
                    + "&per_page=" + per_page
                    + "&type_id=" + type_id
                    ;
        }

        public static String getUrlWithParam(String search, int page, int per_page, int type_id) {
            Input input = new Input(search, page, per_page, type_id);
            return input.toString();
        }
    }

    public class Data {
        public String intro;
        public String collect_num;
        public String dig_num;
        public String auction_id;

        public ImageMaster image_master;
        public ImageMaster image_master_thumbnail;
        public String create_type_id;
        public String create_classify_id;

        public String create_classify_name;
        public String possessor_id;
        public String year;
        public String size;
        public String transaction;
        public int is_auction;
        public int transaction_state;
        public String create_type_name;
        public String name;
        public String price;
        public String create_id;
        public String reads_num;
        public String updated;
        public String user_id;
        public int is_follow;
        public String headerImg;
        public String city;
        public int create_num;
        public int follow_num;
        public String user_type_name;
        public String nick_name;
        public String signature;
        public int V_type;
        public String author;

        public UserInfo user_info;
    }
}
