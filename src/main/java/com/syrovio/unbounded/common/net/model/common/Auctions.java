/*
 * Groups a typed, named section with a list of auction entries, each with ids, two ImageMaster
 * images and int state, time and price fields; the list starts empty.
 */
package com.syrovio.unbounded.common.net.model.common;

import java.util.ArrayList;
import java.util.List;

public class Auctions {
    public int type;
    public String index_type_name;
    public List<Content> content = new ArrayList<>();

    /**
     * Non-static inner class, so creating a Content needs an enclosing Auctions instance.
     */
    public class Content{
        public String auction_id;
        public String create_id;
        public String name;

        public ImageMaster image_master;
        public ImageMaster image_master_thumbnail;

        public int auction_state;
        public int begin_time;
        public int end_time;
        public int remaining_time;
        public int current_price;
        public int is_auction;
    }
}
