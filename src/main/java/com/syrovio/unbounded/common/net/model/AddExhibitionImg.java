/*
 * Builds the image-save URL, which has no query values, and holds img_id and img_url as public
 * fields; toString uses its own literal path, so editing URL alone does not change the result.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;

public class AddExhibitionImg {
    public String img_id;
    public String img_url;

    public static class Input {
        public static final String URL = "api/expos/expo-img-save";

        @Override
        public String toString() {
            return Config.getHost() + "api/expos/expo-img-save?";
        }

        private Input() {
        }

        public static String getUrlWithParam() {
            Input input = new Input();
            return input.toString();
        }
    }
}
