/*
 * Models one page of a given user's posts and builds the request URL for it. getUrlWithParam is
 * the only entry, because the Input constructor is private. It takes current_user_id, page,
 * per_page and user_id, and toString encodes both ids with TextUtil.encode and appends the two
 * ints as decimal text. Each Data is one post with its counts, like state and images, and a
 * ShowAllTrend.Message for forwarded content.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看某个用户的动态
 */
public class ShowMyDynamic {
    public int total_page;
    public List<Data> data = new ArrayList<>();
    public String next_page_url;
    public String per_page;
    public int from;
    public int last_page;
    public String prev_page_url;
    public int to;
    public int current_page;
    public int total;


    public static class Input {
        /**
         * ShowOneTrend uses the same path but sends per_page, select_id and page instead of the
         * two user ids.
         */
        public static final String URL = "api/message/showonemessage";
        private String user_id;
        private int page;
        private int per_page;
        private String current_user_id;

        /**
         * The parameter order here is current_user_id, page, per_page, user_id, matching
         * getUrlWithParam, while toString writes the ids first and the numbers last.
         */
        private Input(String current_user_id, int page, int per_page, String user_id) {
            this.page = page;
            this.per_page = per_page;
            this.user_id = user_id;
            this.current_user_id = current_user_id;
        }

        @Override
        public String toString() {
            return Config.getHost() + URL
                    + "?&current_user_id=" + TextUtil.encode(current_user_id)
                    + "&user_id=" + TextUtil.encode(user_id)
                    + "&page=" + page
                    + "&per_page=" + per_page;

        }

        public static String getUrlWithParam(String current_user_id, int page, int per_page, String user_id) {
            Input input = new Input(current_user_id, page, per_page, user_id);
            return input.toString();
        }
    }

    public class Data {

        public ShowAllTrend.Message message;

        public String create_id;//创作id
        public String user_id;//动态作者id
        public int state;//是否可以删除
        public String message_id;//动态id
        public int type;//动态的类型
        public String forwardby;//转发者id
        public String nick_name;//动态作者昵称
        public String created_str;//创作时间
        public String user_type_name;//作者认证标识
        public int created_at;//动态创建时间
        public int updated_at;//最后更新时间
        public int id;
        public String reads_num;//阅读量
        public String header_Img;//动态作者头像
        public String body;//内容
        public String dig_num;//点赞总数
        public int is_dig;//是否点赞（0-未1-已）
        public String comment_num;//评论总数
        public String forward_num;//转发总数
        public String share_url;
        public String message_exist;//转发之前动态有有效（1有效-1无效）
        /**
         * This list starts out empty, so a Data with no images set reads as empty rather than
         * null, unlike image in ShowAllTrend.Data.
         */
        public List<ShowAllTrend.Image> image = new ArrayList<ShowAllTrend.Image>();//对应动态的图片url

    }
}
