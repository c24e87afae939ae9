/*
 * Holds a list of address records and builds the parameterless URL that selects them. data starts
 * as an empty ArrayList, so it stays non-null until something assigns null.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressList {
    public List<Data> data = new ArrayList<>();

    /**
     * Implements Serializable, so a single record can be serialized on its own, apart from the
     * outer list.
     */
    public static class Data implements Serializable {
        public int id;
        public String user_id;
        public String user_name;
        public String rece_name;
        public String phone;
        public String address;
        public int rece_type; //0默认收货地址，1备用收货地址
        public int state;
        public long created_at;
        public long updated_at;
        public String rece_id;
        public String city;
    }

    public static class Input {
        public static final String URL = "api/rece/select-rece-info";

        @Override
        public String toString() {
            // The path is a literal and the URL constant is not read, so the two must be kept in
            // step.
            return Config.getHost() + "api/rece/select-rece-info?";
        }

        public static String getUrlWithParam() {
            Input input = new Input();
            return input.toString();
        }
    }
}
