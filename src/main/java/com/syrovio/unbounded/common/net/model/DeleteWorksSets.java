/*
 * Builds the delete-my-create-type URL for one works set; callers use getUrlWithParam, as the
 * constructor is private.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

//删除作品集
public class DeleteWorksSets {

    public static class Input {
        public static final String URL = "api/creates/delete-my-create-type";
        private String create_type_id;

        @Override
        public String toString() {
            // Unlike CreateWorksSets, this names the set by its create_type_id rather than by its
            // name, and the id is encoded after "?&".
            return Config.getHost() + URL + "?" + "&create_type_id=" + TextUtil.encode(create_type_id);
        }

        private Input(String create_type_id) {
            this.create_type_id = create_type_id;
        }

        public static String getUrlWithParam(String create_type_id) {
            Input input = new Input(create_type_id);
            return input.toString();
        }

    }
}
