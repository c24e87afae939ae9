/*
 * Models the detail of one work: the creator's verification, follow and creation counts, user
 * info, the work itself with its comments in createsDetail, and seller data in sale_info. Input
 * pairs a create id with the current user id and builds the get-creates-detail URL. Unlike
 * GetDetailAuction, createsDetail and sale_info are not created up front, so they stay null until
 * assigned.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.CheckV;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.net.model.common.Image_Details;
import com.syrovio.unbounded.common.net.model.common.UserInfo;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 作品详情
 */

public class GetDetailWorks implements Serializable {

    public CheckV check_V;

    public String follow_num;
    public String create_num;

    public int is_follow;
    public UserInfo user_info;
    public CreatesDetail createsDetail;
    /**
     * Its Sale_info type is the one nested here, a separate class from GetDetailAuction.Sale_info
     * that has the same fields.
     */
    public Sale_info sale_info;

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

    public class CreatesDetail implements Serializable {

        public String collect_num;
        public String dig_num;

        public String size;
        public String create_classify_name;
        public String transaction;
        /**
         * commentList starts empty, but image_details below has no initialiser and is null until
         * set, so code that reads images must check for null.
         */
        public List<CommentList> commentList = new ArrayList<>();

        public String create_id;
        public int transaction_state;

        public String share_url;

        public String intro;
        public String author;
        public String year;
        public String reads_num;
        public String create_type_id;
        public String name;
        public String price;

        public int is_dig;
        public int is_collect;

        public String updated;

        public String create_type_name;
        public String possessor_id;
        public List<Image_Details> image_details;
        public String create_classify_id;

        public ImageMaster image_master;
        public ImageMaster image_master_thumbnail;


    }

    public class CommentList implements Serializable {
        public String body;
        public String header_Img;
        public String user_id;
        public String nick_name;

        public int type;
        public int is_dig;

        public String comm_id;
        public String message_id;

        /**
         * Typed with the Be_comment class nested in WorksCommentList, which ties this model to
         * that class.
         */
        public WorksCommentList.Be_comment be_comment;
        /**
         * An int in comments, while CreatesDetail keeps dig_num as a String.
         */
        public int dig_num;

        public String created_at_str;
        public int created_at;
        public String create_id;
        public String back_comm_id;
    }

    public static class Input {

        public static final String URL = "api/creates/get-creates-detail";
        public String create_id;
        public String current_user_id;

        @Override
        public String toString() {
            // Example: create "c4" and user "u2" give host +
            // "api/creates/get-creates-detail?&create_id=c4&current_user_id=u2".
            return Config.getHost() + URL + "?&create_id=" + TextUtil.encode(create_id) +
                    "&current_user_id=" + TextUtil.encode(current_user_id);
        }

        public Input(String create_id, String current_user_id) {
            this.create_id = create_id;
            this.current_user_id = current_user_id;
        }

        public static String getUrlWithParam(String create_id, String current_user_id) {
            Input input = new Input(create_id, current_user_id);
            return input.toString();
        }
    }
}
