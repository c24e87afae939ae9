/*
 * Builds the unbind URL, carrying only bind_type as a plain integer, so bind_type 3 gives
 * "cancelbind?&bind_type=3" after the host. Input is created privately inside getUrlWithParam.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;

public class CancleBindOther {
    public static class Input {
        public static final String URL = "api/user/cancelbind";
        private int bind_type;  //解绑类型：1是微信，2是微博，3是QQ

        @Override
        public String toString() {
            return Config.getHost() + "api/user/cancelbind?&bind_type=" + bind_type;
        }

        private Input(int bind_type) {
            this.bind_type = bind_type;
        }

        public static String getUrlWithParam(int bind_type) {
            Input input = new Input(bind_type);
            return input.toString();
        }
    }
}
