/*
 * Models a page of auction sessions for a user and builds the get-my-auction-types request. Each
 * Data item gives the session id, name, item count, owner and a list of preview images. Input
 * mirrors GetAuctionJoins.Input: page and size come first at the call site, and the ids are
 * reordered for the constructor.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 他人参拍专场(主页需要)
 */

public class GetAuctionTypes {

    public int current_page;
    public String per_page;
    public int total_page;
    public int total;

    public List<Data> data = new ArrayList<>();

    public static class Data implements Serializable {
        //专场ID（示意图点击时用）
        public String c_auct_id;
        //专场名字
        public String c_auct_name;
        //拍品总数
        public int create_nums;

        public String user_id;

        //示意图（1～9张）
        public List<ImageMaster> create_image = new ArrayList<>();

    }

    public static class Input {

        public static final String URL = "api/auction/get-my-auction-types";
        public int page;
        public int per_page;
        public String user_id;
        public String current_user_id;

        @Override
        public String toString() {
            // Query order is page, per_page, current_user_id, user_id. Only the two ids pass
            // through TextUtil.encode; the ints are appended as decimal text.
            return Config.getHost() + URL + "?&page=" + page +
                    "&per_page=" + per_page + "&current_user_id=" + TextUtil.encode(current_user_id)
                    + "&user_id=" + TextUtil.encode(user_id);
        }

        public Input(String old_current_user_id,int page, int per_page, String user_id) {
            this.page = page;
            this.per_page = per_page;
            this.user_id = user_id;
            this.current_user_id = old_current_user_id;
        }

        /**
         * Reorders the arguments in the same way as GetAuctionJoins: (page, per_page, current id,
         * user id) in, (current id, page, per_page, user id) to the constructor.
         */
        public static String getUrlWithParam(int page, int per_page,String old_current_user_id,String user_id) {
            Input input = new Input(old_current_user_id,page, per_page,user_id);
            return input.toString();
        }
    }

}
