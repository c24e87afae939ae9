/*
 * Holds the express list as twenty-six Express lists in the fields A through Z, each starting
 * empty, and builds the getexpress URL, which takes no parameters.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 快递列表
 */

public class GetExpressList {

    /**
     * Every letter field starts as an empty ArrayList, so a field with no entries reads as an
     * empty list rather than null. There is no map or array over them, so code that walks all
     * entries must visit the twenty-six fields one by one.
     */
    public List<Express> A = new ArrayList<>();
    public List<Express> B = new ArrayList<>();
    public List<Express> C = new ArrayList<>();
    public List<Express> D = new ArrayList<>();
    public List<Express> E = new ArrayList<>();
    public List<Express> F = new ArrayList<>();
    public List<Express> G = new ArrayList<>();
    public List<Express> H = new ArrayList<>();
    public List<Express> I = new ArrayList<>();
    public List<Express> J = new ArrayList<>();
    public List<Express> K = new ArrayList<>();
    public List<Express> L = new ArrayList<>();
    public List<Express> M = new ArrayList<>();
    public List<Express> N = new ArrayList<>();
    public List<Express> O = new ArrayList<>();
    public List<Express> P = new ArrayList<>();
    public List<Express> Q = new ArrayList<>();
    public List<Express> R = new ArrayList<>();
    public List<Express> S = new ArrayList<>();
    public List<Express> T = new ArrayList<>();
    public List<Express> U = new ArrayList<>();
    public List<Express> V = new ArrayList<>();
    public List<Express> W = new ArrayList<>();
    public List<Express> X = new ArrayList<>();
    public List<Express> Y = new ArrayList<>();
    public List<Express> Z = new ArrayList<>();

    /**
     * Each entry holds only a name and an id, both Strings.
     */
    public static class Express {
        public String express_name;
        public String express_id;
    }

    public static class Input {

        public static final String URL = "api/order/getexpress";

        @Override
        public String toString() {
            // No parameters are sent; the URL is host + "api/order/getexpress?".
            return Config.getHost() + URL + "?";
        }

        public static String getUrlWithParam() {
            Input input = new Input();
            return input.toString();
        }
    }
}
