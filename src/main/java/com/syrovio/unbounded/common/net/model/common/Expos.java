/*
 * Groups a typed, named section with a list of expo entries; the list starts empty, so it is never
 * null unless reassigned.
 */
package com.syrovio.unbounded.common.net.model.common;

import java.util.ArrayList;
import java.util.List;

public class Expos {
    public int type;
    public String index_type_name;
    public List<Content> content = new ArrayList<>();
    /**
     * Non-static inner class, so each Content needs an enclosing Expos instance; it holds ids, two
     * ImageMaster images, several descriptive strings, int begin and end times and two further
     * strings.
     */
    public class Content{
        public String expo_id;
        public String user_id;

        public ImageMaster image_master;
        public ImageMaster image_master_thumbnail;

        public String  sponsor;
        public String  exhibition;
        public String  place;
        public String  place_remark;//附带的小文字
        public String  expo_des;
        public String  theme;
        public String  ticket;
        public int begin_time;
        public int end_time;

        public String time_str;
        public String right_down_str;
    }
}
