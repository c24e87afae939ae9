/*
 * Groups a typed, named section with a list of user entries, each carrying profile fields and its
 * own list of Subcontent items with ids, two images and an is_auction int.
 */
package com.syrovio.unbounded.common.net.model.common;

import java.util.ArrayList;
import java.util.List;

public class Recommend {
    public int type;
    public String index_type_name;
    public List<Content> content = new ArrayList<>();
    public class Content{
        public String user_id;
        public String nick_name;
        public String city;
        public int follow;
        public int create_num;
        public String per_V_info;
        public String user_type_name;
        public String headerImg;
        public List<Subcontent> subcontent = new ArrayList<>();
    }
    
    /**
     * Declared in Recommend, not inside Content, so a Subcontent needs only an enclosing Recommend
     * instance.
     */
    public class Subcontent{
        public String create_id;
        public String auction_id;
        
        public ImageMaster image_master;
        public ImageMaster image_master_thumbnail;
        
        public int is_auction;
    } 
}
