/*
 * Holds the list of institution types returned by the type-list endpoint and builds its URL, which
 * takes no parameters and so ends in a bare question mark.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 机构类型列表
 */

public class GetPersonType {

    public List<Type> data = new ArrayList<>();

    public static class Input {
        public static final String URL = "api/authen/person-type-list";

        @Override
        public String toString() {
            return Config.getHost() + URL + "?";
        }
        /**
         * Private, so the URL can only be built through getUrlWithParam.
         */
        private Input() {

        }
        public static String getUrlWithParam() {
            Input input = new Input();
            return input.toString();
        }
    }

    public static class Type implements Serializable{
        public String type_id;
        public String type_name;

    }

}
