/*
 * Holds the order detail of a single auction, including the receiving address and payment amount,
 * and builds the order-detail URL from a user id and an auction id. The response object is flat,
 * with no nested list, and implements Serializable.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.io.Serializable;

public class GetAuctionPreOrder implements Serializable {

    public int begin_time;
    public int end_time;
    public String create_type_name;
    public String transaction;
    public int transaction_state;
    public String auction_id;
    public int remaining_time;
    public String name;
    public String year;
    public String create_classify_name;
    public ImageMaster image_master;
    public String current_price;
    public String size;
    public String create_type_id;
    public ImageMaster image_master_thumbnail;
    public String create_classify_id;
    public String author;
    public String intro;
    public String collect_num;
    public String dig_num;
    public String reads_num;
    public String user_id;
    public String price;
    public String create_id;
    /**
     * Reuses the address entry type nested in AddressList, so changes to that class change the
     * shape of this field.
     */
    public AddressList.Data rece_address;
    public int duration_time;
    public int order_time_out;
    public int auction_state;
    public String updated;
    public String final_price;
    public String c_auct_id;
    public String pay_money;

    public static class Input {
        public static final String URL = "api/auction/order-detail";

        public String auction_id;
        public String user_id;

        @Override
        public String toString() {
            // Example: user "u1" and auction "7" produce host +
            // "api/auction/order-detail?&auction_id=7&user_id=u1".
            return Config.getHost() + URL + "?&auction_id=" + TextUtil.encode(auction_id) +
                    "&user_id=" + TextUtil.encode(user_id);
        }

        /**
         * Takes user_id before auction_id, while the URL lists auction_id first. Both are Strings,
         * so the compiler does not catch swapped arguments.
         */
        public Input( String user_id,String auction_id) {
            this.user_id = user_id;
            this.auction_id = auction_id;
        }

        public static String getUrlWithParam(String user_id,String auction_id) {
            Input input = new Input(user_id,auction_id);
            return input.toString();
        }
    }

}
