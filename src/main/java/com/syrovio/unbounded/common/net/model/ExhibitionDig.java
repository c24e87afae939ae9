/*
 * Holds a type string and builds the expo-add-dig URL for one exhibition, reached through
 * getUrlWithParam because the constructor is private.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

//点赞展览
public class ExhibitionDig {

    public String type;

    public static class Input {
        public static final String URL = "api/expos/expo-add-dig";
        private String expo_id;

        @Override
        public String toString() {
            // The query has the same shape as in ExhibitionCollect, an encoded expo_id after "?&";
            // only the path differs.
            return Config.getHost() + URL + "?" + "&expo_id=" + TextUtil.encode(expo_id);
        }


        private Input(String expo_id) {
            this.expo_id = expo_id;
        }

        public static String getUrlWithParam(String expo_id) {
            Input input = new Input(expo_id);
            return input.toString();
        }

    }
}
