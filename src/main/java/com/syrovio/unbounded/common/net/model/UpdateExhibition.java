/*
 * Holds an exhibition's editable details as returned by the server and builds the URL that fetches
 * them by eid. The fields mirror the reply: images, place and coordinates, begin and end times
 * with text forms, counters, artists, a plotter and an audit state. Input.getUrlWithParam turns an
 * exhibition id into the host, the path and an encoded eid. The class is Serializable, so
 * serializing a filled instance also needs ImageMaster, Image_Details and
 * GetDetailExhibition.Expo_artists to be serializable.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.net.model.common.Image_Details;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UpdateExhibition implements Serializable{

    /**
     * eid : e1806050322506
     * sponsor : 重庆主办
     * place : 重庆北碚
     * latitude :
     * longitude :
     * place_remark :
     * expo_id : eb94b7a699c6bbd61d7106aeb5bc05f9e8ef54aeece6a91347f9ddbed1f2f607
     * exhibition : sadfsad
     * theme : sdfasdfa
     * begin_time : 1536681600
     * end_time : 1536854400
     * expo_des : sdfsfsdafsdaf
     * is_dig : 0
     * is_collect : 0
     * original_format_place : 重庆北碚
     * ticket :
     * updated_at : 2018-06-05 03:22:22
     */

    public ImageMaster image_master;
    public ImageMaster image_master_thumbnail;
    public String eid;
    public String sponsor;
    public String place;
    public double latitude;
    public double longitude;
    public String place_remark;
    public String expo_id;
    public String user_id;
    public String exhibition;
    public String theme;
    public int begin_time;
    public int end_time;
    public String expo_des;
    public int is_dig;
    public int is_collect;
    public String original_format_place;
    public int ticket;
    public String updated_at;
    public List<Image_Details> expo_imgs;
    /**
     * expo_artists starts as an empty list and is non-null until replaced, while expo_plotter and
     * expo_imgs have no default and stay null until set.
     */
    public List<GetDetailExhibition.Expo_artists> expo_artists = new ArrayList<>();
    public GetDetailExhibition.Expo_artists expo_plotter;
    public String readNum;
    public String expoDesURL;
    public String begin_time_string;
    public String end_time_string;
    public String digNum;
    public String collectNum;
    public int audit_state;

    public static class Input{
        public static final String URL = "api/expos/expo-update-details";
        public String eid;
        /**
         * The constructor is public, so callers may build an Input directly and call toString
         * instead of going through getUrlWithParam.
         */
        public Input(String eid) {
            this.eid = eid;
        }

        @Override
        public String toString() {
            // Unlike the list requests, the query starts directly with "eid=". An id "e" gives
            // host + "api/expos/expo-update-details?eid=" + encode("e").
            return Config.getHost() + "api/expos/expo-update-details?"+"eid="+TextUtil.encode(eid);
        }

        public static String getUrlWithParam(String exhibitionId){
            Input input = new Input(exhibitionId);
            return input.toString();
        }
    }
}
