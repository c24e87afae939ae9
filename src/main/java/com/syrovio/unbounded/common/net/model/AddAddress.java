/*
 * Builds the full request URL for the add-receiving-address API. It appends the host from Config,
 * the endpoint path, and each of five fields run through TextUtil.encode; the string is returned
 * for the caller to send.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class AddAddress {

    public static class Input {
        public static final String URL = "api/rece/add-rece-info";

        private String user_name;// 用户名
        private String rece_name;// 收货人姓名
        private String city;// 省/自治区/直辖市
        private String phone;// 手机号
        private String address;// 详细地址

        @Override
        public String toString() {
            StringBuilder url = new StringBuilder();
            url.append(Config.getHost());
            url.append(URL);
            // The query begins with "?&": every parameter adds its own leading "&", so host H
            // gives H + "api/rece/add-rece-info?&user_name=...".
            url.append("?");
            url.append("&user_name=").append(TextUtil.encode(user_name));
            url.append("&rece_name=").append(TextUtil.encode(rece_name));

            url.append("&city=").append(TextUtil.encode(city));
            url.append("&phone=").append(TextUtil.encode(phone));
            url.append("&address=").append(TextUtil.encode(address));
            return url.toString();
        }

        private Input(String user_name, String rece_name, String city, String phone, String address) {
            this.user_name = user_name;
            this.rece_name = rece_name;
            this.city = city;
            this.phone = phone;
            this.address = address;
        }

        /**
         * The only entry point, since the constructor is private; the object lives just long
         * enough to produce its string.
         */
        public static String getUrlWithParam(String user_name, String rece_name, String city, String phone, String address) {
            Input input = new Input(user_name, rece_name, city, phone, address);

            return input.toString();
        }
    }

}
