/*
 * Models the full detail of one auction. It holds the item and its auction state in auction_info,
 * seller data in sale_info, delivery and deal flags, and the lists of joined and following users.
 * Every nested type except Input is a non-static inner class, so each instance belongs to an
 * enclosing GetDetailAuction. Input takes the auction id and current user id and appends both,
 * encoded, to the auction-creates-detail path.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.CheckV;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.net.model.common.Image_Details;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 竞拍详情
 */

public class GetDetailAuction implements Serializable {

    /**
     * Created eagerly, so auction_info and its own sale_info default are non-null on a freshly
     * constructed object.
     */
    public Auction_info auction_info = new Auction_info();
    /**
     * A top-level flag, separate from the per-user is_delivery inside JoinList.User_info.
     */
    public int is_delivery;

    public int is_deal;

    public List<JoinList> joinList = new ArrayList<>();

    public List<FollowList> followList = new ArrayList<>();


    public class Auction_info implements Serializable {
        //转拍链接
        public String auction_share_url;
        /**
         * earnest_money, start_price, bid_increment, current_price and final_price are ints here,
         * while price stays a String and the list models use Strings.
         */
        public int earnest_money;
        public String create_type_id;
        public int dis_start_time;
        public ImageMaster image_master_thumbnail;
        public String create_classify_name;
        public String collect_num;
        public String create_id;
        public int transaction_state;
        public String name;
        public String transaction;
        public String reads_num;
        public int auction_state;
        public String price;
        public String dig_num;
        public String create_classify_id;
        public List<Image_Details> image_details = new ArrayList<>();
        /**
         * Can be created inside Auction_info because Sale_info is an inner class of the same
         * GetDetailAuction that encloses this Auction_info.
         */
        public Sale_info sale_info = new Sale_info();
        public CheckV check_V;

        public String create_num;

        public String size;
        public String author;
        public String possessor_id;
        public String auction_id;
        public int is_follow;
        public int is_dig;

        public int is_collect;

        public int start_price;
        public int bid_increment;
        public String create_type_name;
        //最后一转价格
        public int current_price;
        //开始时间
        public int begin_time;
        //结束时间
        public int end_time;
        //最后一转时间
        public int remaining_time;
        public ImageMaster image_master;
        //结麦 价格
        public int final_price;
        //作品简介
        public String intro;
        public String share_url;
        /**
         * Resolves to the outer GetDetailAuction.User_info, with contact and IM fields, not the
         * JoinList variant.
         */
        public User_info user_info;
        public String year;
        public String follow_num;
        public String updated;
        public String auction_num;
    }

    public class Sale_info implements Serializable {
        public String IM_username;
        public String create_classify_name;
        public String create_id;
        public String IM_password;
        public String artwork_name;
        public ImageMaster image_master_thumbnail;
        public String intro;
        public String size;
        public String possessor_id;
        public String author;
        public String price;
        public String year;
    }

    /**
     * Its user_info is the outer User_info type, because FollowList declares no User_info of its
     * own.
     */
    public class FollowList implements Serializable {
        public User_info user_info;
        public CheckV check_V;
    }

    /**
     * Declares its own User_info, which shadows the outer one inside JoinList. JoinList.user_info
     * therefore holds fields such as last_price and other_IM_username instead of phone and city.
     */
    public class JoinList implements Serializable {
        public User_info user_info;
        public CheckV check_V;

        public class User_info implements Serializable {
            public String user_id;
            public String headerImg;
            public String nick_name;
            public int is_follow;
            public int last_price;
            public int is_delivery;
            public String other_IM_username;
        }
    }

    public class User_info implements Serializable {
        public String headerImg;
        public String city;
        public String phone;
        public String signature;
        public String user_id;
        public String nick_name;
        public String IM_id;
        public String IM_username;
        public int V_type;
        public int login_type;
    }

    public static class Input {
        public static final String URL = "api/auctionCreates/auction-creates-detail";
        public String auction_id;
        public String current_user_id;

        @Override
        public String toString() {
            // Example: auction "5" and user "u2" give host +
            // "api/auctionCreates/auction-creates-detail?&auction_id=5&current_user_id=u2".
            return Config.getHost() + URL + "?&auction_id=" + TextUtil.encode(auction_id) +
                    "&current_user_id=" + TextUtil.encode(current_user_id);
        }

        public Input(String auction_id, String current_user_id) {
            this.auction_id = auction_id;
            this.current_user_id = current_user_id;
        }

        public static String getUrlWithParam(String auction_id, String current_user_id) {
            Input input = new Input(auction_id, current_user_id);
            return input.toString();
        }
    }


}
