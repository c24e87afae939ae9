/*
 * Holds the list of work classifications, each with a name, id and intro, and builds the request
 * URL, which takes no parameters.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分类
 */

public class GetCategory {

    public List<Classify> data = new ArrayList<>();

    public static class Classify implements Serializable {

           public String name;
           public String create_classify_id;
           public String intro;
    }

    public static class Input {

        public static final String URL = "api/creates/get-create-classifys";

        @Override
        public String toString() {
            return Config.getHost() + URL + "?";
        }

        /**
         * Private, so this URL is obtained only through getUrlWithParam, which yields host + path
         * + a bare "?".
         */
        private Input(){}

        public static String getUrlWithParam(){
            Input input = new Input();
            return input.toString();
        }
    }
}
