/*
 * Renames one of the user's work collections: Input encodes the collection ID and the new name
 * into the URL, and the reply echoes both back. The constructor is private, so getUrlWithParam,
 * which takes the ID before the name, is the only way to build the URL.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

/**
 * 修改作品集
 */

public class ModifyWorkSets {

    public String create_type_id;
    public String create_type_name;

    public static class Input {
        public static final String URL = "api/creates/update-my-create-type";

        private String create_type_id;
        private String create_type_name;

        @Override
        public String toString() {
            return Config.getHost() + URL + "?&create_type_id=" + TextUtil.encode(create_type_id)
                    +"&create_type_name=" + TextUtil.encode(create_type_name);
        }

        private Input(String create_type_id, String create_type_name) {
            this.create_type_id = create_type_id;
            this.create_type_name = create_type_name;
        }

        /**
         * ID first, then name; both strings go through TextUtil.encode.
         */
        public static String getUrlWithParam(String create_type_id, String create_type_name) {
            Input input = new Input(create_type_id, create_type_name);
            return input.toString();
        }
    }
}
