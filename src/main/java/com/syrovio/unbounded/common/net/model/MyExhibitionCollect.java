/*
 * Holds one page of the exhibitions the user has saved, each with location, distance, time range
 * and images. It builds the list URL from the user's coordinates and paging values. Coordinates
 * are passed as strings and encoded, while page and per_page are appended as plain decimals.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的展览收藏
 */

public class MyExhibitionCollect {

    public int current_page;
    public List<Data> data = new ArrayList<>();
    public String per_page;
    public int total;
    public int total_page;

    public class Data implements Serializable {
        public String place_remark;
        public String sponsor;
        public double latitude;
        public double longitude;
        public String eid;
        public int end_time;
        public String theme;
        public String updated_at;
        public double distance;
        public ImageMaster image_master;
        public String place;
        public String time_str;
        public String exhibition;
        public ImageMaster image_master_thumbnail;
        public String expo_id;
        public int audit_state;
        public String begin_time_string;
        public int begin_time;
        public String user_id;
        public String expo_des;
        public String end_time_string;
        public String ticket;
    }

    public static class Input {
        /**
         * Not final, so reassigning it changes the path for every later request.
         */
        public static String URL = "api/expos/my-expo-collect";

        public String longitude;
        public String latitude;
        public int page;
        public int per_page;

        @Override
        public String toString() {
            return Config.getHost() + URL + "?&longitude=" + TextUtil.encode(longitude)
                    + "&latitude=" + TextUtil.encode(latitude)
                    + "&page="+ page + "&per_page="+ per_page;
        }
        /**
         * Takes longitude before latitude and assigns page before latitude; each field is set on
         * its own, so the assignment order has no effect.
         */
        public Input(String longitude, String latitude, int page, int per_page) {
            this.longitude = longitude;
            this.page = page;
            this.latitude = latitude;
            this.per_page = per_page;
        }

        /**
         * Takes latitude before longitude, while the constructor takes longitude first. The call
         * below swaps them back so each value lands in its own field; a latitude of 31.2, for
         * example, still ends up in the latitude field and after &latitude= in the URL.
         */
        public static String getUrlWithParam(String latitude, String longitude, int page, int per_page) {
            MyExhibitionCollect.Input input = new MyExhibitionCollect.Input(longitude, latitude, page, per_page);
            return input.toString();
        }
    }
}
