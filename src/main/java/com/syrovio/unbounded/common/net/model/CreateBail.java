/*
 * Mirrors a bail record made of ids, int flags such as is_pay and is_back, trade and batch
 * numbers, money held as a string, and int timestamps. It also builds the create-bail URL from one
 * auction id. Callers normally use getUrlWithParam, though the public Input constructor works as
 * well.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class CreateBail {

    public int id;
    public String user_id;
    public String auction_id;
    public String bail_id; //保证金编号
    public int need_back;
    public int is_back;
    public String substr;
    public String trade_no;
    public String batch_no;
    public int is_pay;  //是否支付
    public int pay_type;
    public int state;
    public int type;
    public String money;
    public int created_at;
    public int updated_at;

    public static class Input {
        public static final String URL = "api/bail/create-bail";
        //拍品id
        public String auction_id;

        @Override
        public String toString() {
            // auction_id, passed through TextUtil.encode, is the single query parameter after
            // "?&"; none of the outer record's fields are sent.
            return Config.getHost() + URL + "?" + "&auction_id=" + TextUtil.encode(auction_id);
        }

        public Input(String auction_id) {
            this.auction_id = auction_id;
        }

        public static String getUrlWithParam(String auction_id) {
            Input input = new Input(auction_id);
            return input.toString();
        }

    }

}
