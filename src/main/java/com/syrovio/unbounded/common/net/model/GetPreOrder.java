/*
 * Holds a pre-order's details, including the item, price, receiving address and thumbnail. It also
 * builds the lookup URL from a user ID and a pre-order ID. Input.getUrlWithParam passes both IDs
 * to the constructor, and toString appends each one through TextUtil.encode after Config.getHost()
 * and the path.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.io.Serializable;

/**
 * 获取预订单相关内容
 */

public class GetPreOrder implements Serializable {

    public String order_adv_id;
    public String create_id;
    public int pay_money;
    public AddressList.Data rece_address;
    public String name;
    public String size;
    public String author;
    public String year;
    public Image_master_thumbnail image_master_thumbnail;
    public String user_id;
    public String create_classify_name;
    public String price;

    public class Image_master_thumbnail {
        public String image_url;
        public int width;
        public int height;
    }

    public static class Input {
        public static final String URL = "api/order/selectorderadvancesbyorderadvid";

        public String order_adv_id;
        public String user_id;

        @Override
        public String toString() {
            return Config.getHost() + URL + "?&order_adv_id=" + TextUtil.encode(order_adv_id)+ "&user_id=" + TextUtil.encode(user_id);
        }
        /**
         * Takes user_id first, though toString writes order_adv_id first in the query. Callers
         * must keep the argument order of user, then pre-order, or the two IDs land under each
         * other's names.
         */
        public Input(String user_id , String order_adv_id) {
            this.user_id = user_id;
            this.order_adv_id = order_adv_id;
        }

        public static String getUrlWithParam(String user_id , String order_adv_id) {
            Input input = new Input(user_id , order_adv_id);
            return input.toString();
        }
    }
}
