/*
 * Holds the list of institution types, each an id and a name, and builds the request URL, which
 * takes no parameters.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 认证 - 机构类型
 */

public class GetEnterpriseType {

    public static class Type implements Serializable {
        public String type_id;
        public String type_name;
    }

    public List<Type> data = new ArrayList<>();

    public static class Input {

        public static final String URL = "api/authen/inst-type-list";

        @Override
        public String toString() {
            return Config.getHost() + URL + "?";
        }

        /**
         * Private constructor, so the URL is obtained only through getUrlWithParam, always host +
         * path + "?".
         */
        private Input() {
        }

        public static String getUrlWithParam() {
            Input input = new Input();
            return input.toString();
        }
    }

}
