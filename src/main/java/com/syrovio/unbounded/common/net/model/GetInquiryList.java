/*
 * Holds a list of works from the get-inquiry-list endpoint, requested by a buyer IM username and a
 * seller IM username, and builds that URL.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * InquiryList
 */
public class GetInquiryList {

    public List<Data> data = new ArrayList<>();
    public class Data implements Serializable{

        public String create_classify_id;
        public String possessor_id;
        public ImageMaster image_master_thumbnail;
        public String create_type_id;
        public String intro;
        public String author;
        public String create_id;
        public String size;
        public String year;
        public String price;
        /**
         * transaction is an int here, while GetAuctionCreates, GetDetailWorks and GetInterfaceById
         * read it as a String.
         */
        public int transaction;
        public String name;


    }

    /**
     * Static and separate from Data, which carries its picture as an ImageMaster instead.
     */
    public static class Image implements Serializable{
        public String image_url;
        public int width;
        public int height;
    }

    public static class Input {
        public static final String URL = "api/creates/get-inquiry-list";
        public String buyer_im_username;
        public String seller_im_username;

        @Override
        public String toString() {
            // Example: buyer "b1" and seller "s1" give host +
            // "api/creates/get-inquiry-list?&buyer_im_username=b1&seller_im_username=s1".
            return Config.getHost() + URL + "?&buyer_im_username=" + TextUtil.encode(buyer_im_username) +
                    "&seller_im_username=" +TextUtil.encode(seller_im_username);
        }

        public Input(String buyer_im_username, String seller_im_username) {
            this.buyer_im_username = buyer_im_username;
            this.seller_im_username = seller_im_username;
        }

        public static String getUrlWithParam(String buyer_im_username, String seller_im_username){
            Input input = new Input(buyer_im_username, seller_im_username);
            return input.toString();
        }
    }
}
