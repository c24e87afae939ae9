/*
 * Holds the order id and pay amount of a created order, and builds the create-order URL.
 * seller_id, rece_id and message are always sent, while order_adv_id and auction_id are added only
 * when non-empty. This lets one builder serve calls with either optional id, both, or neither.
 */
package com.syrovio.unbounded.common.net.model;

import android.text.TextUtils;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

//创建订单
public class CreateOrder {

    public String order_id;
    public int pay_money;

    public static class Input {
        public static final String URL = "api/order/createorder";

        private String seller_id;
        private String rece_id;
        private String message;
        private String order_adv_id;
        private String auction_id;

        @Override
        public String toString() {

            // A StringBuilder fits here because the number of parameters varies with the two
            // optional ids.
            StringBuilder result = new StringBuilder();
            result.append(Config.getHost());
            result.append(URL);
            result.append("?");
            // The three required values are appended unconditionally, whatever their content.
            result.append("&seller_id=").append(TextUtil.encode(seller_id));
            result.append("&rece_id=").append(TextUtil.encode(rece_id));
            result.append("&message=").append(TextUtil.encode(message));

            // TextUtils.isEmpty treats null and "" alike, so either one drops the parameter
            // entirely. For example, order_adv_id null and auction_id "7" end the URL with the
            // message part and then &auction_id= followed by the encoded 7.
            if (!TextUtils.isEmpty(order_adv_id))
                result.append("&order_adv_id=").append(TextUtil.encode(order_adv_id));

            if (!TextUtils.isEmpty(auction_id))
                result.append("&auction_id=").append(TextUtil.encode(auction_id));

            return result.append("").toString();
        }

        private Input(String seller_id, String rece_id, String message, String order_adv_id, String auction_id) {
            this.seller_id = seller_id;
            this.rece_id = rece_id;
            this.message = message;
            this.order_adv_id = order_adv_id;
            this.auction_id = auction_id;
        }

        public static String getUrlWithParam(String seller_id, String rece_id, String message, String order_adv_id, String auction_id) {
            Input input = new Input(seller_id, rece_id, message, order_adv_id, auction_id);
            return input.toString();
        }

    }
}
