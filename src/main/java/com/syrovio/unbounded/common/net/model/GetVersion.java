/*
 * Holds the latest Android version code, name and download link, and builds the version check URL,
 * which takes no parameters.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;

/**
 * 最新版本号
 * version_code
 * version_name
 * download_url
 */

public class GetVersion {

    public String version_code;
    public String version_name;
    public String download_url;

    public static class Input {
        public static final String URL = "api/home/getandroid";

        @Override
        public String toString() {
            return Config.getHost() +  URL + "?";
        }

        /**
         * Private, leaving getUrlWithParam as the only way to build the URL.
         */
        private Input() {

        }

        public static String getUrlWithParam() {
            Input input = new Input();
            return input.toString();
        }
    }
}
