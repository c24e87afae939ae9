/*
 * Builds the expo-delete URL from one exhibition id, eid, through getUrlWithParam since the
 * constructor is private.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

//删除展览
public class DeleteExhibition {

    public static class Input {
        public static final String URL = "api/expos/expo-delete";
        private String eid;

        @Override
        public String toString() {
            // eid is the only parameter, encoded and placed after "?&".
            return Config.getHost() + URL + "?" + "&eid=" + TextUtil.encode(eid);
        }

        private Input(String eid) {
            this.eid = eid;
        }

        public static String getUrlWithParam(String eid) {
            Input input = new Input(eid);
            return input.toString();
        }

    }
}
