/*
 * Models one page of the work-post feed and builds its paged request URL. getUrlWithParam wraps
 * per_page, which is a String here, and page in an Input. Its toString passes per_page through
 * TextUtil.encode and appends page as an int, with no leading "&" after the "?". Each Data is one
 * post whose nested message, image and create use the types defined in ShowAllTrend, so items are
 * read in the same shape as that feed's items.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 创作动态
 */
public class ShowCreateTrend {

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
        public static final String URL = "api/message/showcreatemessage";
        public String per_page;
        public int page;


        public Input(String per_page, int page) {
            this.per_page = per_page;
            this.page = page;
        }

        @Override
        public String toString() {
            return Config.getHost() + URL + "?per_page=" + TextUtil.encode(per_page) + "&page=" + page;
        }

        public static String getUrlWithParam( String per_page, int page) {
            Input input = new Input( per_page, page);
            return input.toString();
        }
    }

    /**
     * Its fields match ShowAllTrend.Data one for one, but unlike that type it is not Serializable,
     * so it cannot be passed where a Serializable is required.
     */
    public class Data {
        //转发信息
        public ShowAllTrend.Message message;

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
        public List<ShowAllTrend.Image> image;//图片
        public String dig_num;//点赞数
        public int is_dig;//是否点赞（0-未1-已）
        public String comment_num;//评论数
        public String forward_num;//转发数
        public String share_url;
        public ShowAllTrend.Create create;//创作内容
        public String message_exist;
    }
}
