/*
 * Models one page of the seller's orders and builds the paged request URL. Input holds several
 * endpoint paths, one per order state, but toString builds from URL alone, which starts out equal
 * to URL_ALL. Each Data is one order, with its work in Create, an IM user name in Sale_info, and
 * the remaining time and a cancel flag.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShowAllSellerOrder {

    public int total_page;
    public List<Data> data = new ArrayList<>();
    public String next_page_url;
    public String per_page;
    public int from;
    public int last_page;
    public String prev_page_url;
    public int to;
    public int current_page;
    public int total;

    public class Create implements Serializable {
        public String price;
        public String create_id;
        public String name;
        public String size;
        public String creates_year;
        public String year;
        public String create_classify_name;
        public String create_classify_id;
        public String author;//作者
        public ImageMaster image_master_thumbnail;//订单页面缩略图

    }

    public class Sale_info implements Serializable {
        public String IM_username;
    }

    public class Data implements Serializable {
        public String buyer_id;
        public String pay_money;
        public int overtime;//剩余时间
        public String create_id;
        public String user_name;//当前订单用户名字
        public String seller_id;
        public String headerImg;
        public String order_id;
        public int order_state;//订单状态
        public String order_state_str;
        public Create create;
        public Sale_info sale_info;

        public int is_cancel;//是否允许取消订单
        public int created_at;//下单时间
    }

    /**
     * toString reads only URL, which is static and not final and so is shared by all Input
     * instances. Whatever value was last assigned to it decides the path for every caller until it
     * is changed again.
     */
    public static class Input {
        public static String URL = "api/order/showsellorderall";
        public static String URL_ALL = "api/order/showsellorderall";

        public static String URL_UNPAID = "api/order/showsellorderunpaid";
        public static String URL_UNSEND = "api/order/showsellorderunsend";
        public static String URL_SEND = "api/order/showsellordersend";//送货中的订单
        public static String URL_OVER = "api/order/showsellorderover";
        public String per_page;
        public int page;

        public Input(String per_page, int page) {
            this.per_page = per_page;
            this.page = page;
        }

        @Override
        public String toString() {
            // per_page is a String here and goes through TextUtil.encode, while page is appended
            // as an int. With per_page "10" and page 2, the tail is "?&per_page=", then the
            // encoded "10", then "&page=2".
            return Config.getHost() + URL
                    + "?&per_page=" + TextUtil.encode(per_page)
                    + "&page=" + page;
        }

        public static String getUrlWithParam(String per_page, int page) {
            Input input = new Input(per_page, page);
            return input.toString();
        }
    }
}
