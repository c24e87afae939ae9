/*
 * Holds a page of recommended users or institutions: the type tabs, the current type's entries
 * with a few works each under subcontent, and paging counters. Input builds the request from a
 * type ID, a page and per_page. The path comes from the static Input.URL, which defaults to the
 * user list and can be pointed at the institution list.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 网站推荐
 */

public class GetRecommendOrg {

    public List<Type_list> type_list = new ArrayList<>();
    public Content content = new Content();
    public int current_page;
    public String per_page;
    public int total_page;

    public class Type_list implements Serializable{
        public String type_id;
        public String type_name;

    }
    public class Content {
        public String current_type_name;
        public List<Data> data = new ArrayList<>();

    }
    public class Data {

        public String user_id;
        public String nick_name;
        public String user_type_name;
        public String city;
        public String headerImg;
        public int create_num;
        public int follow;
        public String per_V_info;
        /**
         * Starts as an empty list, so a freshly built entry exposes no works rather than null.
         */
        public List<Subcontent> subcontent = new ArrayList<>();
    }

    public class Subcontent {
        public ImageMaster image_master_thumbnail;
        public String collects_number;
        public String digs_number;
        public ImageMaster image_master;
        public String create_id;
        public String auction_id;
        public int is_auction;
    }

    public static class Input {
        public static String URL_USER = "api/user/get-user";
        public static String URL_INS = "api/user/get-ins";
        /**
         * Static and shared: setting it to URL_INS switches every later request to the institution
         * path until it is set back to URL_USER.
         */
        public static String URL = URL_USER;

        public String type_id;
        public int page;
        public int per_page;

        @Override
        public String toString() {
            // type_id is encoded, while page and per_page are appended as plain decimals; page 1
            // and per_page 20, for example, end the URL with &page=1&per_page=20.
            return Config.getHost() + URL + "?&type_id=" + TextUtil.encode(type_id)
                    + "&page="+ page + "&per_page="+ per_page;
        }
        public Input(String type_id, int page, int per_page) {
            this.type_id = type_id;
            this.page = page;
            this.per_page = per_page;
        }

        public static String getUrlWithParam(String type_id, int page, int per_page) {
            Input input = new Input(type_id, page, per_page);
            return input.toString();
        }
    }
}
