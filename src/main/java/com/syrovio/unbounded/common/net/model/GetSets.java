/*
 * Holds the current user's work categories, each with a name, an ID and the owning user ID. It
 * also builds the category list URL, which carries no parameters of its own.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人作品分类
 */

public class GetSets {

    public List<Category> data = new ArrayList<>();

    public static class Input {
        public static final String URL = "api/creates/get-user-create-types";

        @Override
        public String toString() {
            return Config.getHost() + URL + "?";
        }
        /**
         * Private, so getUrlWithParam is the only way to obtain the URL.
         */
        private Input() {

        }
        public static String getUrlWithParam() {
            Input input = new Input();
            return input.toString();
        }
    }

    public static class Category implements Serializable{
        public String create_type_name;
        public String create_type_id;
        public String user_id;
    }

}
