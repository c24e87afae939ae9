/*
 * Builds the delete-create URL for one creation id; the private constructor leaves getUrlWithParam
 * as the single way to obtain it.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

//参数 说明
//create_id 创作编号
public class DeleteCreate {

    public static class Input {
        public static final String URL = "api/creates/delete-create";
        private String create_id;

        @Override
        public String toString() {
            // The id passes through TextUtil.encode and is the only query parameter, placed after
            // "?&".
            return Config.getHost() + URL + "?" + "&create_id=" + TextUtil.encode(create_id);
        }

        private Input(String create_id) {
            this.create_id = create_id;
        }

        public static String getUrlWithParam(String create_id) {
            Input input = new Input(create_id);
            return input.toString();
        }

    }
}
