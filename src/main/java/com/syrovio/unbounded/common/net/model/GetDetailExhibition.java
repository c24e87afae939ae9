/*
 * Models one exhibition's detail: theme, place, coordinates, time span, counters, master images, a
 * detail image list and the artists. A separate plotter entry reuses the artist type. Input builds
 * the expo-details URL and differs from the other builders by choosing between two identifiers:
 * eid when present, otherwise expo_id.
 */
package com.syrovio.unbounded.common.net.model;

import android.text.TextUtils;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.net.model.common.Image_Details;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 画展详情
 */

public class GetDetailExhibition implements Serializable {

    public String expo_des;
    public double longitude;
    public double latitude;
    public String digNum;
    public String ticket;
    public String readNum;
    /**
     * Starts empty; expo_plotter below uses the same Expo_artists type for a single entry.
     */
    public List<Expo_artists> expo_artists = new ArrayList<>();
    public String expoDesURL;
    public String collectNum;
    public int end_time;
    public String updated_at;
    public String expo_id;
    public String theme;
    public String place_remark;
    public int begin_time;
    public int audit_state;
    public String place;
    public ImageMaster image_master_thumbnail;
    public String sponsor;
    public int is_dig;
    public String eid;
    public int is_collect;
    public String original_format_place;

    /**
     * Eagerly created, so reading its fields on a new object does not throw, though they all start
     * null or zero.
     */
    public Expo_artists expo_plotter = new Expo_artists();

    public String exhibition;
    public String user_id;
    //分享作品链接
    public String share_url;
    public ImageMaster image_master;

    //详细图片
    public List<Image_Details> expo_imgs = new ArrayList<>();

    public class Expo_artists implements Serializable {
        public String headerImg;
        public String name;
        public String expo_id;
        public String artist_des;
        public String homePage;
        public String user_type_name;
        public int to_top;
        public int expo_artist_id;
        public String user_id;
    }

    public static class Input {

        public static final String URL = "api/expos/expo-details";

        public String eid;
        public String expo_id;
        public String current_user_id;

        @Override
        public String toString() {
            // Uses a StringBuilder because one parameter is optional. current_user_id always comes
            // first, directly after the "?".
            StringBuilder sb = new StringBuilder();
            sb.append(Config.getHost());
            sb.append(URL);
            sb.append("?");
            sb.append("current_user_id=").append(TextUtil.encode(current_user_id));
            // TextUtils.isEmpty treats null and "" alike, so eid wins whenever it has at least one
            // character, and expo_id is then ignored. For eid "e3" and expo_id "9" the tail is
            // "&eid=e3"; for a null eid and expo_id "9" it is "&expo_id=9". With both empty, only
            // current_user_id is sent.
            if (!TextUtils.isEmpty(eid)) {
                sb.append("&eid=").append(TextUtil.encode(eid));
            } else if (!TextUtils.isEmpty(expo_id)) {
                sb.append("&expo_id=").append(TextUtil.encode(expo_id));

            }
            return sb.append("").toString();
        }

        /**
         * Either id may be null or empty; toString decides which one is sent.
         */
        public Input(String eid, String expo_id, String current_user_id) {
            this.eid = eid;
            this.expo_id = expo_id;
            this.current_user_id = current_user_id;
        }

        public static String getUrlWithParam(String eid, String expo_id, String current_user_id) {
            Input input = new Input(eid, expo_id, current_user_id);
            return input.toString();
        }
    }

}
