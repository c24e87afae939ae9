/*
 * Models one page of the feed of all posts and builds its paged request URL. getUrlWithParam wraps
 * per_page and page in an Input and returns its toString; neither value is encoded, since both are
 * ints. Each Data is one post with its images, counts and like state, plus a Create for a work and
 * a Message for forwarded content. The nested Image, Create and Message types are reused by the
 * other trend models, so changing them changes how those replies are read too.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取全部动态
 */
public class ShowAllTrend {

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
        public static final String URL = "api/message/showallmessage";
        public int per_page;
        public int page;


        public Input(int per_page, int page) {
            this.per_page = per_page;
            this.page = page;
        }

        @Override
        public String toString() {
            // Unlike most sibling URLs, this query starts with "?per_page=" and no "&". For
            // per_page 20 and page 1, the result ends in "showallmessage?per_page=20&page=1".
            return Config.getHost() + URL + "?per_page=" + per_page + "&page=" + page;
        }

        public static String getUrlWithParam(int per_page, int page) {
            Input input = new Input( per_page, page);
            return input.toString();
        }
    }

    /**
     * Data is an inner class, not a static one, so constructing it directly needs an enclosing
     * ShowAllTrend instance; Image and Message are static and need none.
     */
    public class Data implements Serializable {
        //转发信息
        public Message message;

        public String header_Img;
        public String nick_name;
        public int type;//1-创作2-动态
        public String body;//文本内容
        public String create_id;//创作ID
        public String user_id;//发布用户ID
        public int updated_at;//最后更新时间戳
        public int created_at;//创建时间戳
        public String user_type_name;//会员类型中文描述
        public String created_str;
        public int state;//是否可以失效（空或者Null-否0-是）
        public String message_id;//动态ID
        public String forwardby;//转发者
        public int id;//本次转发数据id
        public String reads_num;//阅读数
        public List<Image> image;//图片
        public String dig_num;//点赞数
        public int is_dig;//是否点赞（0-未1-已）
        public String comment_num;//评论数
        public String forward_num;//转发数
        public String share_url;
        public Create create;//创作内容
        public String message_exist;
    }

    public static class Image implements Serializable {
        public String pic_url;//图片地址
        public String pic_url_thumbnail;//图片地址(缩略图)
        public int is_master;//1主图0不是主图
    }

    public class Create implements Serializable {

        //创作描述
        public String intro;
        public String collect_num;
        public String dig_num;

        public int is_auction;

        public String updated;
        public String create_id;
        public String create_type_id;//创作类型ID
        public String create_classify_id;//创作分类ID.与create_archive关联
        public String create_classify_name;//创作分类名称
        public String name;
        public String author;//作者
        public String size;//尺寸
        public ImageMaster image_master;//主图
        public ImageMaster image_master_thumbnail;//主图缩略图
        public String price;//售价/起拍价
        public String reads_num;//阅读数
        public String auction_id;
        public String year;//年份

    }

    public static class Message implements Serializable {
        public String body;

        public String user_id;
        public String forwardby;
        public int id;
        public int updated_at;
        public int created_at;
        public int state;
        public int type;
        public String message_id;
        public String create_id;

        public String user_type_name;
        public String nick_name;
        public String header_Img;

        public Create create;
        /**
         * This list starts out empty, whereas Data.image has no initializer and stays null until
         * it is assigned.
         */
        public List<Image> image = new ArrayList<>();
    }
}
