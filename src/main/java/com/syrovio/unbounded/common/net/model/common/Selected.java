/*
 * Groups a typed, named section with a list of entries holding two ids, two ImageMaster images and
 * an is_auction int; the list starts empty.
 */
package com.syrovio.unbounded.common.net.model.common;

import java.util.ArrayList;
import java.util.List;

public class Selected {
    public int type;
    public String index_type_name;
    public List<Content> content = new ArrayList<>();

    public class Content{
        public String create_id;
        public String auction_id;

        public ImageMaster image_master;
        public ImageMaster image_master_thumbnail;

        public int is_auction;
    }
}
