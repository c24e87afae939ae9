/*
 * Holds a set of payment fields, all as strings, named after Alipay request parameters. It also
 * builds the two URLs that request them, one keyed by a bail id and one by an order id. The two
 * nested builders are independent and differ only in path and parameter name. Each has a public
 * constructor as well as getUrlWithParam.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class GetAlipayParam {

    public String subject;
    public String out_trade_no;
    public String total_fee;
    public String it_b_pay;
    public String notify_url;
    public String service;
    public String payment_type;
    public String _input_charset;
    public String sign_type;
    public String partner;
    public String seller_id;
    public String body;

    //保证金号
    public static class BailInput {
        public static final String URL = "api/bail/backalipay";
        public String bail_id;

        @Override
        public String toString() {
            // bail_id is encoded and sent alone, after "?&", to the bail backalipay path.
            return Config.getHost() + URL + "?" + "&bail_id=" + TextUtil.encode(bail_id);
        }

        public BailInput(String bail_id) {
            this.bail_id = bail_id;
        }

        public static String getUrlWithParam(String bail_id) {
            BailInput input = new BailInput(bail_id);
            return input.toString();
        }

    }


    //订单号
    public static class OrderInput {
        public static final String URL = "api/order/backalipay";
        public String order_id;

        @Override
        public String toString() {
            // The query has the same shape as BailInput but uses order_id and the order backalipay
            // path, so pass an order id here, not a bail id.
            return Config.getHost() + URL + "?" + "&order_id=" + TextUtil.encode(order_id);
        }

        public OrderInput(String order_id) {
            this.order_id = order_id;
        }

        public static String getUrlWithParam(String order_id) {
            OrderInput input = new OrderInput(order_id);
            return input.toString();
        }

    }
}
