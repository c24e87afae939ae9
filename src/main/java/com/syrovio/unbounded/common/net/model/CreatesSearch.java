/*
 * Holds one page of search results as ShowAllTrend.Data items, with paging counters alongside
 * them.
 */
package com.syrovio.unbounded.common.net.model;

import java.util.ArrayList;

public class CreatesSearch {

    private int currentPage;
    private int total;
    private int perPage;
    private int totalPage;
    public ArrayList<ShowAllTrend.Data> data = new ArrayList<>();
}
