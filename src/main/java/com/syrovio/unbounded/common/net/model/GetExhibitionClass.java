/*
 * Holds a two-level list of exhibition classes and builds the expos-class URL, which takes no
 * parameters. Each top-level Data carries level, title, post_url and an array of SubData with the
 * same three fields.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetExhibitionClass {

    public List<Data> data = new ArrayList<>();

    public static class SubData implements Serializable{
        public int level;
        public String title;
        public String post_url;
    }

    /**
     * Non-static, unlike SubData, so a Data instance needs an enclosing GetExhibitionClass.
     */
    public class Data implements Serializable{

        public int level;
        public String title;
        public String post_url;
        public ArrayList<SubData> array = new ArrayList<>();

    }

    public static class Input {

        /**
         * Not final, unlike the URL constants in the other models. toString reads it on every
         * call, so any assignment changes every later URL.
         */
        public static String URL = "api/expos/expos-class";

        @Override
        public String toString() {
            return Config.getHost() + URL + "?";
        }

        public static String getUrlWithParam() {
            Input input = new Input();
            return input.toString();
        }
    }
}
