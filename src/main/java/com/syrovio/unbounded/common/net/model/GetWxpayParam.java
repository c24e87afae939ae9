/*
 * Holds the WeChat Pay parameters the server returns, such as nonce, prepay ID, partner ID,
 * timestamp and sign. It builds the request URL for either an order payment or a bail payment.
 * OrderInput and BailInput differ only in path and ID parameter, and both append a fixed
 * trade_type=APP.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

/**
 * 获得微信支付参数
 */

public class GetWxpayParam {

    public String nonceStr;
    public String code_url;
    public String prepay_id;
    public String partnerId;
    public String timeStamp;
    public String sign;

    public static class OrderInput {
        public static final String URL = "api/order/payforweixin";

        public String order_id;

        @Override
        public String toString() {
            // trade_type is hardcoded to APP, so this builder cannot request any other trade type.
            return Config.getHost() + URL + "?&order_id=" + TextUtil.encode(order_id) + "&trade_type=APP";
        }

        public OrderInput(String order_id) {
            this.order_id = order_id;
        }

        public static String getUrlWithParam(String order_id) {
            OrderInput input = new OrderInput(order_id);
            return input.toString();
        }
    }

    public static class BailInput {
        public static final String URL = "api/bail/payforweixin";

        public String bail_id;

        @Override
        public String toString() {
            return Config.getHost() + URL + "?&bail_id=" + TextUtil.encode(bail_id) + "&trade_type=APP";
        }

        public BailInput(String bail_id) {
            this.bail_id = bail_id;
        }

        public static String getUrlWithParam(String bail_id) {
            BailInput input = new BailInput(bail_id);
            return input.toString();
        }
    }
}
