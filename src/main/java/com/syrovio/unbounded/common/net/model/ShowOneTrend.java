/*
 * Builds the URL for a single post, identified by select_id together with paging values, and
 * models the paged reply, whose items are ShowAllTrend.Data. Every reply field is private and no
 * accessor is declared, so code outside the class cannot read them directly.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.List;

/**
 * 展示单个动态
 */
public class ShowOneTrend {

    private int per_page;//当前页包含的记录条数
    private int current_page;//当前页数
    private int lastPage;//最后一页
    private int total;//总条数
    private String next_page_url;//下一页Url
    private String prev_page_url;//上一页Url
    private int from;//数据起始序号
    private int to;//数据结束序号
    private int total_page;//总页数
    private int is_dig;
    private String dig_num;
    private String forward_num;
    private String created_str;
    private List<ShowAllTrend.Data> data;

    public static class Input {
        public static final String URL = "api/message/showonemessage";
        private String per_page;
        private int page;
        private String select_id;

        @Override
        public String toString() {
            // per_page and select_id go through TextUtil.encode and page is appended as an int.
            // The query has no "&" right after the "?".
            return Config.getHost() + URL
                    + "?per_page=" + TextUtil.encode(per_page)
                    + "&select_id=" + TextUtil.encode(select_id)
                    + "&page=" + page;
        }

        private Input(String per_page, int page, String select_id) {
            this.per_page = per_page;
            this.page = page;
            this.select_id = select_id;
        }

        public static String getUrlWithParam(String per_page, int page, String select_id) {
            Input input = new Input(per_page, page, select_id);
            return input.toString();
        }
    }
}
