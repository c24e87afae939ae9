/*
 * Holds the discovery page reply: selected items, exhibitions, auctions, recommendations and
 * carousel banners. It also builds the page's request URL, whose one parameter is the page size.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.Auctions;
import com.syrovio.unbounded.common.net.model.common.Carousels;
import com.syrovio.unbounded.common.net.model.common.Expos;
import com.syrovio.unbounded.common.net.model.common.Recommend;
import com.syrovio.unbounded.common.net.model.common.Selected;

import java.util.ArrayList;
import java.util.List;

/**
 * APP 发现页
 */

public class HomeDiscovery {

    /**
     * Each section starts as an empty object or list, so screens can read them on a freshly built
     * instance without meeting null.
     */
    public Selected selected = new Selected();

    public Expos expos = new Expos();

    public Auctions auctions = new Auctions();

    public List<Recommend> recommend = new ArrayList<>();


    public List<Carousels> carousels = new ArrayList<>();

    public static class Input {
        public static final String URL = "api/home";

        public int per_page;

        @Override
        public String toString() {
            // per_page is appended as a plain decimal; with 6, the URL ends in ?&per_page=6.
            return Config.getHost() + URL + "?&per_page=" + per_page;
        }

        public Input(int per_page) {
            this.per_page = per_page;
        }

        public static String getUrlWithParam(int per_page) {
            Input input = new Input(per_page);
            return input.toString();
        }
    }

}
