/*
 * Describes a page of a user's auction categories and builds the URL that requests it.
 * Input.getUrlWithParam passes current_user_id, page, per_page and user_id, in that order, to the
 * constructor and returns toString. toString puts the two ids through TextUtil.encode and appends
 * the integers as they are. Each Data entry carries a category name, an id, a count and a list of
 * Create_image sizes.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class UserAuctionList {

    /**
     * total_page : 1
     * current_page : 1
     * per_page : 20
     * total : 1
     */

    public int total_page;
    public int current_page;
    public String per_page;
    public int total;
    /**
     * Starts empty, so the list is non-null until parsed data replaces it.
     */
    public List<Data> data = new ArrayList<>();

    public class Data {
        /**
         * c_auct_name : 分类第一
         * c_auct_id : b7ab6baa1c425cdee712aff361a7362191afa83c18bd25f744e36b52d86ee71d
         * create_nums : 5
         */
        public String user_id;
        public String c_auct_name;
        public String c_auct_id;
        public int create_nums;
        /**
         * Has the same default as data: an empty list rather than null.
         */
        public List<Create_image> create_image = new ArrayList<>();
    }

    public class Create_image{
        /**
         * width : 540
         * height : 424
         */

        public String image_url;
        public int width;
        public int height;
    }

    public static class Input{
        public static final String URL = "api/auction/get-my-auction-types";
        public String user_id;
        public String current_user_id;
        public int page;
        public int per_page;

        /**
         * The argument order differs from the query order. current_user_id comes first here and
         * user_id last, while toString writes current_user_id, user_id, page, per_page; both ids
         * are Strings, so swapping them compiles but sends the wrong ids.
         */
        public Input(String current_user_id,int page, int per_page, String user_id) {
            this.page = page;
            this.per_page = per_page;
            this.user_id = user_id;
            this.current_user_id = current_user_id;
        }

        @Override
        public String toString() {
            // Example: current_user_id "a", user_id "b", page 1 and per_page 20 give host + path +
            // "?&current_user_id=" + encode("a") + "&user_id=" + encode("b") +
            // "&page=1&per_page=20".
            return Config.getHost() + "api/auction/get-my-auction-types?"+"&current_user_id="+ TextUtil.encode(current_user_id)+"&user_id="+TextUtil.encode(user_id)+"&page="+page+"&per_page="+per_page;
        }

        public static String getUrlWithParam(String current_user_id,int page, int per_page, String user_id){
            Input input = new Input(current_user_id,page,per_page,user_id);
            return input.toString();
        }
    }
}
