/*
 * Builds the parameterless check-udid URL and holds device_offline_identifier and message as
 * public fields; toString uses a literal path, not the URL constant.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;

public class CheckUdid {
    public int device_offline_identifier; //账号不存在载离线 参数0不存在  1存在
    public String message;

    public static class Input {
        public static final String URL = "api/user/check-udid";

        @Override
        public String toString() {
            return Config.getHost() + "api/user/check-udid?";
        }

        private Input() {
        }

        public static String getUrlWithParam() {
            Input input = new Input();
            return input.toString();
        }
    }
}
