/*
 * Holds a works set's name and id, and builds the URL that adds a set under the given
 * create_type_name; callers go through getUrlWithParam because the constructor is private.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

//新增作品集
public class CreateWorksSets {

    public String create_type_name;
    public String create_type_id;


    //参数 参数说明
    //create_type_name 新增作品集名称
    public static class Input {
        public static final String URL = "api/creates/add-my-create-type";
        private String create_type_name;

        @Override
        public String toString() {
            // Only the encoded name is sent, after "?&"; create_type_id on the outer class plays
            // no part in the request.
            return Config.getHost() + URL + "?" + "&create_type_name=" + TextUtil.encode(create_type_name);
        }

        private Input(String create_type_name) {
            this.create_type_name = create_type_name;
        }

        public static String getUrlWithParam(String create_type_name) {
            Input input = new Input(create_type_name);
            return input.toString();
        }

    }
}
