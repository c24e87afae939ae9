/*
 * Holds one post's detail, including forward and read counters, author fields, the forwarded
 * message and its images, and builds the request URL from a message id alone.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情
 */

public class GetDetailTrend {

    public String ini_message_id;
    public String forwardby;
    public String reads_num;
    public int updated_at;
    public String share_url;
    public String header_Img;
    public String user_id;

    public String create_id;

    public int message_exist;

    //1未创作，0为创作
    public int state;
    public String user_type_name;
    public String body;

    public int is_dig;
    //0为转发
    public int type;
    public String forward_num;
    public String nick_name;

    public String dig_num;

    public String message_id;
    public String created_str;
    public int created_at;

    /**
     * Reuses the Message and Image types nested in ShowAllTrend, so this detail and that class
     * share one shape for those parts.
     */
    public ShowAllTrend.Message message;
    /**
     * Starts empty, so a new object gives an empty image list rather than null.
     */
    public List<ShowAllTrend.Image> image = new ArrayList<>();
    public int id;

    public static class Input {
        public static final String URL = "api/message/selectonemessage";
        public String message_id;

        @Override
        public String toString() {
            // Only message_id is sent; for "m8" the URL is host +
            // "api/message/selectonemessage?&message_id=m8".
            return Config.getHost() + URL + "?&message_id=" + TextUtil.encode(message_id);
        }

        public Input(String message_id) {
            this.message_id = message_id;
        }

        public static String getUrlWithParam(String message_id) {
            Input input = new Input(message_id);
            return input.toString();
        }
    }


}
