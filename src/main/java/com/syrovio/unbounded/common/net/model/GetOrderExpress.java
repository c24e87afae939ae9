/*
 * Holds the shipping tracking reply for an order: the carrier name, the order and express IDs, and
 * a list of time and context entries under express. Input turns an order ID into the request URL
 * by joining the host, the path and the encoded ID.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetOrderExpress implements Serializable{

    public String express_name;
    public Express express = new Express();
    public String order_express_id;
    public String order_id;
    public String pay_type;
    public class Express implements Serializable {
            public String states;
            public List<Data> data = new ArrayList<>();

    }
   /**
    * Static, unlike Express, so other models such as GetOrderById can reference and create its
    * entries without an outer GetOrderExpress instance.
    */
   public static class Data implements Serializable{
       public String time;
       public String context;
   }
    public static class Input {
        public static final String URL = "api/order/getorderexpress";

        public String order_id;

        @Override
        public String toString() {
            return Config.getHost() + URL + "?&order_id=" + TextUtil.encode(order_id);
        }

        public Input(String order_id) {
            this.order_id = order_id;
        }

        public static String getUrlWithParam(String order_id) {
            GetOrderExpress.Input input = new GetOrderExpress.Input(order_id);
            return input.toString();
        }
    }
}
