/*
 * Holds one order's details as the order lookup endpoint returns them, with the shipping tracking
 * entries nested under express, and builds that endpoint's URL from an order ID.
 * Input.getUrlWithParam wraps the ID in an Input and returns its toString. That string joins
 * Config.getHost(), the path and the encoded order_id.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetOrderById implements Serializable{

    public ShowAllSellerOrder.Create create;
    /**
     * Starts as an empty Express, so reading express.data on a freshly built instance gives an
     * empty list rather than null.
     */
    public Express express = new Express();
    public String address;
    public String rece_phone;
    public String rece_name;
    public String pay_money;
    public String pay_time_str;
    public int created_at;
    public String pay_type_str;
    public String send_time_str;
    public int overtime;
    public String over_send_str;
    public int over_time;
    public String created_at_str;
    public String order_express_id;
    public int is_cancel;
    public int order_state;
    public String message;
    public String order_id;
    public String buyer_id;
    public String seller_id;
    public String create_id;

    public class Express implements Serializable {

            public String states;
            /**
             * Reuses the entry type of GetOrderExpress, so tracking entries from both endpoints
             * share one shape of time plus context.
             */
            public List<GetOrderExpress.Data> data = new ArrayList<>();


    }

    public static class Input {
        public static final String URL = "api/order/selectorderbyid";

        public String order_id;

        @Override
        public String toString() {
            return Config.getHost() + URL + "?&order_id=" + TextUtil.encode(order_id);
        }

        public Input(String order_id) {
            this.order_id = order_id;
        }

        public static String getUrlWithParam(String order_id) {
            Input input = new Input(order_id);
            return input.toString();
        }
    }
}
