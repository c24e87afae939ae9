/*
 * Models the list of order cancel reasons and builds the request URL for it, which takes no
 * parameters: getUrlWithParam returns the Config host, the relative URL and a trailing "?" with no
 * pairs after it.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取订单取消原因
 */
public class OrderCancleReasons {

    public List<Data> data = new ArrayList<>();

    public class Data implements Serializable{
        public String message;
    }

    public static class Input {
        public static final String URL = "api/order/getcancels";

        @Override
        public String toString() {
            return Config.getHost() + URL + "?";
        }

        public static String getUrlWithParam() {
            Input input = new Input();
            return input.toString();
        }
    }
}
