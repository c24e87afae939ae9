/*
 * Holds a type string and builds the expo-add-collect URL for one expo_id, through getUrlWithParam
 * since the constructor is private.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

//收藏展览
public class ExhibitionCollect {

    public String type;

    public static class Input {
        public static final String URL = "api/expos/expo-add-collect";

        private String expo_id;

        @Override
        public String toString() {
            // expo_id is the only parameter, encoded after "?&"; ExhibitionDig builds the same
            // query against a different path.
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
