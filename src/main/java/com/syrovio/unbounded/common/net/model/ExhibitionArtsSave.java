/*
 * Describes an artist entry in an exhibition: invitation text, an int to_top value, and display
 * fields such as nick_name and headerImg. It also builds the expo-art-save URL from four values.
 * The outer object is Serializable and carries currentPosition, which holds -1 until something
 * sets it. Only Input's four fields go into the request; the outer fields, including expo_id, are
 * not sent.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.io.Serializable;

public class ExhibitionArtsSave implements Serializable {

    public String name;
    public String user_id;
    public String artist_des;  //邀请语
    public int to_top;
    public String headerImg;

    public String user_type_name;
    public String nick_name;
    public String homePage;
    public int expo_artist_id;
    public String expo_id;

    //当前位置
    public int currentPosition = -1;

    public static class Input {
        public static final String URL = "api/expos/expo-art-save";

        public String artist_des;
        public String name;
        public int to_top;
        public String user_id;

        @Override
        public String toString() {
            // to_top is an int appended as is, without TextUtil.encode, while the three strings
            // are encoded, so to_top 1 ends the URL with &to_top=1. The parameter order matches
            // the constructor's argument order.
            return Config.getHost() + URL + "?" + "&artist_des=" + TextUtil.encode(artist_des) + "&name=" + TextUtil.encode(name) + "&user_id=" + TextUtil.encode(user_id) + "&to_top=" + to_top;
        }

        public Input(String artist_des, String name, String user_id, int to_top) {
            this.artist_des = artist_des;
            this.name = name;
            this.user_id = user_id;
            this.to_top = to_top;
        }

        public static String getUrlWithParam(String artist_des, String name, String user_id, int to_top) {
            Input input = new Input(artist_des, name, user_id, to_top);
            return input.toString();
        }

    }
}
