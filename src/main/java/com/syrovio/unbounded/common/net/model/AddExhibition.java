/*
 * Builds full request URLs for publishing an exhibition and for updating one, turning the
 * arguments into a query string. Each nested class is built only through its static
 * getUrlWithParam, which passes the arguments to a private constructor and returns toString, so no
 * instance leaves the class. Both toString methods start from Config.getHost() plus the class's
 * URL field and then append the same fourteen parameters in the same order, and UpdateInput adds
 * at most one identifier at the end. Most text values go through TextUtil.encode, while numbers
 * are appended by Java string conversion.
 */
package com.syrovio.unbounded.common.net.model;

import android.text.TextUtils;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class AddExhibition {
    public static class Input {
        /**
         * Not final and read on every toString call, so assigning a new path here changes every
         * URL that Input builds afterwards.
         */
        public static String URL = "api/expos/expo-publish";
        private String theme;
        private String sponsor;
        private String place;
        private String plotter_id;
        private String theme_img_id;
        private String expo_artist_ids;
        private String expo_img_ids;
        private String expo_des;
        private String exhibition;
        /**
         * Appended by Java's double-to-string conversion, so a ticket of 30 becomes "30.0" and
         * 12.5 stays "12.5"; longitude and latitude follow the same rule.
         */
        private double ticket;
        private double longitude;
        private double latitude;
        /**
         * begin_time and end_time are appended as plain decimal ints, so they cannot exceed
         * 2147483647.
         */
        private int begin_time;
        private int end_time;

        @Override
        public String toString() {
            // Parameters appear in field order; for example ticket 30, longitude 116.4 and
            // latitude 39.9 produce "&ticket=30.0&longitude=116.4&latitude=39.9" after the text
            // values.
            return Config.getHost() + URL + "?&theme=" + TextUtil.encode(theme) + "&sponsor=" + TextUtil.encode(sponsor) + "&place=" + TextUtil.encode(place) + "&plotter_id=" + TextUtil.encode(plotter_id) + "&theme_img_id=" + TextUtil.encode(theme_img_id) + "&expo_artist_ids=" + expo_artist_ids + "&expo_img_ids=" + TextUtil.encode(expo_img_ids) + "&expo_des=" + TextUtil.encode(expo_des) + "&exhibition=" + TextUtil.encode(exhibition) + "&ticket=" + ticket + "&longitude=" + longitude + "&latitude=" + latitude + "&begin_time=" + begin_time + "&end_time=" + end_time;
        }

        private Input(String theme, String sponsor, String place, String plotter_id, String theme_img_id, String expo_artist_ids, String expo_img_ids, String expo_des, String exhibition, double ticket, double longitude, double latitude, int begin_time, int end_time) {
            this.theme = theme;
            this.sponsor = sponsor;
            this.place = place;
            this.plotter_id = plotter_id;
            this.theme_img_id = theme_img_id;
            this.expo_artist_ids = expo_artist_ids;
            this.expo_img_ids = expo_img_ids;
            this.expo_des = expo_des;
            this.exhibition = exhibition;
            this.ticket = ticket;
            this.longitude = longitude;
            this.latitude = latitude;
            this.begin_time = begin_time;
            this.end_time = end_time;
        }

        /**
         * Each call makes a fresh Input, so calls share no instance state; the only shared value
         * is the static URL.
         */
        public static String getUrlWithParam(String theme, String sponsor, String place, String plotter_id, String theme_img_id, String expo_artist_ids, String expo_img_ids, String expo_des, String exhibition, double ticket, double longitude, double latitude, int begin_time, int end_time) {
            Input input = new Input(theme, sponsor, place, plotter_id, theme_img_id, expo_artist_ids, expo_img_ids, expo_des, exhibition, ticket, longitude, latitude, begin_time, end_time);
            return input.toString();
        }
    }

    public static class UpdateInput {
        /**
         * Like Input.URL, this is read at toString time, so reassigning it redirects later update
         * URLs.
         */
        public static String URL = "api/expos/expo-update";
        private String theme;
        private String sponsor;
        private String place;
        private String plotter_id;
        private String theme_img_id;
        private String expo_artist_ids;
        private String expo_img_ids;
        private String expo_des;
        private String exhibition;
        private double ticket;
        private double longitude;
        private double latitude;
        private int begin_time;
        private int end_time;
        /**
         * At most one of eid and expo_id reaches the query; toString picks between them.
         */
        private String eid; //活动id
        private String expo_id;

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(Config.getHost());
            builder.append(URL);
            builder.append("?");
            builder.append("&theme=").append(TextUtil.encode(theme));
            builder.append("&sponsor=").append(TextUtil.encode(sponsor));
            builder.append("&place=").append(TextUtil.encode(place));
            builder.append("&plotter_id=").append(TextUtil.encode(plotter_id));
            builder.append("&theme_img_id=").append(TextUtil.encode(theme_img_id));
            builder.append("&expo_artist_ids=").append(expo_artist_ids);
            builder.append("&expo_img_ids=").append(TextUtil.encode(expo_img_ids));
            builder.append("&expo_des=").append(TextUtil.encode(expo_des));
            builder.append("&exhibition=").append(TextUtil.encode(exhibition));
            builder.append("&ticket=").append(ticket);
            builder.append("&longitude=").append(longitude);
            builder.append("&latitude=").append(latitude);
            builder.append("&begin_time=").append(begin_time);
            builder.append("&end_time=").append(end_time);
            // eid wins when both are set, so eid "5" with expo_id "8" appends only "&eid=5". When
            // eid is null or "", expo_id "8" appends "&expo_id=8". When both are null or empty,
            // neither is appended.
            if (!TextUtils.isEmpty(eid)) {
                builder.append("&eid=").append(eid);
            } else if (!TextUtils.isEmpty(expo_id)) {
                builder.append("&expo_id=").append(expo_id);
            }
            return builder.toString();
        }

        /**
         * The two identifiers come first, ahead of the same fourteen values Input takes in the
         * same order, so callers must not drop them into Input's positions.
         */
        private UpdateInput(String eid, String expo_id, String theme, String sponsor, String place, String plotter_id, String theme_img_id, String expo_artist_ids, String expo_img_ids, String expo_des, String exhibition, double ticket, double longitude, double latitude, int begin_time, int end_time) {
            this.theme = theme;
            this.sponsor = sponsor;
            this.place = place;
            this.plotter_id = plotter_id;
            this.theme_img_id = theme_img_id;
            this.expo_artist_ids = expo_artist_ids;
            this.expo_img_ids = expo_img_ids;
            this.expo_des = expo_des;
            this.exhibition = exhibition;
            this.ticket = ticket;
            this.longitude = longitude;
            this.latitude = latitude;
            this.begin_time = begin_time;
            this.end_time = end_time;
            this.eid = eid;
            this.expo_id = expo_id;
        }

        /**
         * The argument order here must match the constructor, because most neighbours are Strings
         * and a swap still compiles.
         */
        public static String getUrlWithParam(String eid, String expo_id, String theme, String sponsor, String place, String plotter_id, String theme_img_id, String expo_artist_ids, String expo_img_ids, String expo_des, String exhibition, double ticket, double longitude, double latitude, int begin_time, int end_time) {
            UpdateInput input = new UpdateInput(eid, expo_id, theme, sponsor, place, plotter_id, theme_img_id, expo_artist_ids, expo_img_ids, expo_des, exhibition, ticket, longitude, latitude, begin_time, end_time);
            return input.toString();
        }
    }
}
