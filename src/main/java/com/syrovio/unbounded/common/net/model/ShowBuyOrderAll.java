/*
 * Models one page of the buyer's orders and builds the paged request URL. getUrlWithParam wraps
 * per_page and page in an Input and returns toString, which appends both ints to the Config host
 * and the URL. Each Data is one order, with its work in Create, an IM user name in Sale_info, and
 * timing and cancel flags.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShowBuyOrderAll {

    public int total_page;
    public String per_page;
    public List<Data> data = new ArrayList<>();
    public int from;
    public int last_page;
    public int to;
    public int current_page;
    public int total;

    public class Create implements Serializable {
        public String price;
        public int transaction;//是否成交
        public int transaction_state;//是否成交
        public String create_id;
        public String name;
        public String size;
        public String creates_year;
        public String year;
        public String create_classify_name;
        public String create_classify_id;
        public String author;//作者
        public ImageMaster image_master_thumbnail;
    }

    public class Sale_info implements Serializable {
        public String IM_username;
    }

    public class Data implements Serializable {
        public String buyer_id;
        public String pay_money;
        public String create_id;
        public String user_name;
        public String seller_id;
        public String headerImg;
        public String order_id;
        public int order_state;//订单状态
        public int overtime;
        public String order_state_str;
        public int created_at;//下单时间
        public Create create;
        public Sale_info sale_info;
        public int is_cancel;//是否允许取消订单
    }

    /**
     * toString reads only URL, which starts out equal to URL_ALL. The path fields are static and
     * not final, so a value any caller assigns to URL becomes the path that every later Input
     * uses.
     */
    public static class Input {
        public static String URL = "api/order/showbuyorderall";
        public static String URL_ALL = "api/order/showbuyorderall";
        public static String URL_UNPAID = "api/order/showbuyorderunpaid";
        public static String URL_UNPENDIGN = "api/order/showbuyorderunpending";
        public static String URL_OVER = "api/order/showbuyorderover";
        public int per_page;
        public int page;

        public Input(int per_page, int page) {
            this.per_page = per_page;
            this.page = page;
        }

        @Override
        public String toString() {
            // For per_page 10 and page 1, while URL holds its starting value, the result ends in
            // "showbuyorderall?&per_page=10&page=1".
            return Config.getHost() + URL + "?&per_page=" + per_page + "&page=" + page;
        }

        public static String getUrlWithParam(int per_page, int page) {
            Input input = new Input( per_page, page);
            return input.toString();
        }
    }
}
