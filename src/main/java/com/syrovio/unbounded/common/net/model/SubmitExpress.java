/*
 * Builds the request URL that submits an order's shipping details; the class holds no response
 * fields. getUrlWithParam creates a private Input and returns its toString. That puts order_id,
 * express_name and order_express_id, each passed through TextUtil.encode, after Config.getHost()
 * and the endpoint path.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class SubmitExpress {

    public static class Input{
        public static final String URL = "api/order/sendorder";
        private String order_id;//订单号

        private String express_name;

        private String order_express_id;//物流号

        private Input(String order_id, String express_name, String order_express_id) {
            this.order_id = order_id;
            this.express_name = express_name;
            this.order_express_id = order_express_id;
        }

        @Override
        public String toString() {
            // The query order is fixed: order_id, then express_name, then order_express_id.
            return Config.getHost() + "api/order/sendorder?"+"&order_id="+ TextUtil.encode(order_id)+"&express_name="+TextUtil.encode(express_name)+"&order_express_id="+TextUtil.encode(order_express_id);
        }

        public static String getUrlWithParam(String order_id,String express_name, String order_express_id){
            Input input = new Input(order_id,express_name,order_express_id);
            return input.toString();
        }
    }
}
