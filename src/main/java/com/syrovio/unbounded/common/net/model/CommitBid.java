/*
 * Declares the bid record fields and builds the bid URL from auction_id, last_price and type.
 * Input's fields and constructor are public, so callers may build it directly, and getUrlWithParam
 * does the same in one call. last_price is a String passed through TextUtil.encode, while type is
 * appended as a plain int.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class CommitBid {
    public String user_id;
    public String auction_id;
    public String bail_id;
    public String batch_no;
    public String money;
    public int pay_type;//支付方式，0（1：现金，2：线上）
    public String trade_no;//第三方生成的订单号--get
    public String substr;//和前面拼接到队列实现轮询--get
    public int type; //流标方案，0（1：流标美元，2：美元,3：其他---get）
    public int is_pay;//是否已经支付保证金，0（0：未支付，1：已支付）
    public int is_back;//是否返还，0（0：未返还，1：已返还）
    public int state;//审核结果，0（0：审核待通过，1：审核通过，2：拒绝）
    public int created_at;
    public int updated_at;
    public int id;
    public int need_back; //需要返还，0（0不返还，1需要反馈）

    public static class Input {
        public static final String URL = "api/auction/bid";
        public String auction_id;
        public String last_price;
        public int type; //流标方案
        @Override
        public String toString() {
            // The three values appear in a fixed order; type 1 ends the URL with "&type=1" after
            // the encoded auction_id and last_price.
            return Config.getHost() + "api/auction/bid?" + "&auction_id=" + TextUtil.encode(auction_id) + "&last_price=" + TextUtil.encode(last_price) + "&type=" + type;
        }

        public Input(String auction_id, String last_price, int type) {
            this.auction_id = auction_id;
            this.last_price = last_price;
            this.type = type;
        }

        public static String getUrlWithParam(String auction_id, String last_price, int type) {
            Input input = new Input(auction_id, last_price, type);
            return input.toString();
        }
    }
}
