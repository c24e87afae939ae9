/*
 * Models the image-upload endpoint. The reply carries img_URL, and Input.getUrlWithParam returns
 * Config.getHost() followed by the fixed path, with no query parameters.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;

public class UploadImage {

    public String img_URL;

    public static class Input{
        public static final String URL = "api/authen/upload-img";

        @Override
        public String toString() {
            return Config.getHost() + "api/authen/upload-img";
        }

        public static String getUrlWithParam(){
            Input input = new Input();
            return input.toString();
        }
    }
}
