/*
 * One search endpoint serves three kinds of results. Each static method on Request fills the same
 * body with page, per-page count, query and a type id, posts it to HttpUrl.getSearchUrl, and names
 * the class to parse the reply into. The client pairs type id 0 with ResponseTypeOpus, 1 with
 * ResponseAuthor and 2 with ResponseUser, so the server's reply for each type must fit that class.
 * The three replies share a paged shape, but field types differ: author results hold perPage and
 * currentPage as strings, and user results map no total.
 */
package com.syrovio.unbounded.bean.http_request;

import com.syrovio.unbounded.bean.BaseResponse;
import com.google.gson.annotations.SerializedName;
import com.talvovan.httpmanager.DataCallBack;
import com.talvovan.httpmanager.HttpManager;
import com.talvovan.httpmanager.HttpUrl;

import java.util.List;

public interface SearchRequest {


    class Request extends BaseLoginedRequest {

        /**
         * Values sent as type_id; the inline notes mark them as works, authors and users.
         */
        public static final int TYPE_ID_OPUS = 0;//作品
        public static final int TYPE_ID_AUTHOR = 1;//作者
        public static final int TYPE_ID_USER = 2;//用户

        /**
         * These fields are package-private, so code outside this package can build a search body
         * only through the three request methods.
         */
        @SerializedName("page")
        int page;
        @SerializedName("per_page")
        int perPage;
        @SerializedName("search")
        String searchKey;
        @SerializedName("type_id")
        int typeId;

        /**
         * Builds a type 0 body and parses the reply as ResponseTypeOpus. For example, perPage 20,
         * page 2 and query oil send page 2, per_page 20, search oil and type_id 0, plus the
         * inherited user_id.
         */
        public static void requestOpus(int perPage, int page, String query,
                                       DataCallBack<ResponseTypeOpus> callback) {
            Request request = new Request();
            request.perPage = perPage;
            request.page = page;
            request.searchKey = query;
            request.typeId = TYPE_ID_OPUS;
            HttpManager.requestPost(HttpUrl.getSearchUrl(), request, ResponseTypeOpus.class, callback);
        }

        /**
         * Same as requestOpus except for type_id 1 and a ResponseAuthor reply, whose data entries
         * are works with author fields rather than profiles.
         */
        public static void requestAuthor(int perPage, int page, String query,
                                         DataCallBack<ResponseAuthor> callback) {
            Request request = new Request();
            request.perPage = perPage;
            request.page = page;
            request.searchKey = query;
            request.typeId = TYPE_ID_AUTHOR;
            HttpManager.requestPost(HttpUrl.getSearchUrl(), request, ResponseAuthor.class, callback);
        }

        /**
         * Type 2 search parsed as ResponseUser, whose entries are user profiles with follow and
         * create counts rather than works.
         */
        public static void requestUser(int perPage, int page, String query,
                                       DataCallBack<ResponseUser> callback) {
            Request request = new Request();
            request.perPage = perPage;
            request.page = page;
            request.typeId = TYPE_ID_USER;
            request.searchKey = query;
            HttpManager.requestPost(HttpUrl.getSearchUrl(), request, ResponseUser.class, callback);
        }

    }

    /**
     * Result for type 0: paging numbers as ints plus a list of works with their type, classify,
     * trade and count fields.
     */
    class ResponseTypeOpus extends BaseResponse {

        @SerializedName("result")
        public ResultEntity result;

        public static class ResultEntity {

            @SerializedName("total")
            public int total;
            @SerializedName("per_page")
            public int perPage;
            @SerializedName("current_page")
            public int currentPage;
            @SerializedName("total_page")
            public int totalPage;
            @SerializedName("data")
            public List<DataEntity> data;

            /**
             * One matched work. Counts such as digNum, collectNum and readsNum arrive as strings,
             * and possessorId is mapped separately from the author text.
             */
            public static class DataEntity {

                @SerializedName("create_id")
                public String createId;
                @SerializedName("name")
                public String name;
                @SerializedName("create_type_id")
                public String createTypeId;
                @SerializedName("create_type_name")
                public String createTypeName;
                @SerializedName("create_classify_id")
                public String createClassifyId;
                @SerializedName("create_classify_name")
                public String createClassifyName;
                @SerializedName("possessor_id")
                public String possessorId;
                /**
                 * transactionState is kept as the server's raw int; no mapping of its values is
                 * done here.
                 */
                @SerializedName("transaction_state")
                public int transactionState;
                @SerializedName("transaction")
                public String transaction;
                @SerializedName("year")
                public String year;
                @SerializedName("size")
                public String size;
                @SerializedName("price")
                public String price;
                @SerializedName("author")
                public String author;
                @SerializedName("intro")
                public String intro;
                @SerializedName("dig_num")
                public String digNum;
                @SerializedName("collect_num")
                public String collectNum;
                @SerializedName("reads_num")
                public String readsNum;
                /**
                 * The full image and the thumbnail use separate classes with identical url, width
                 * and height fields.
                 */
                @SerializedName("image_master")
                public ImageMasterEntity imageMaster;
                @SerializedName("image_master_thumbnail")
                public ImageMasterThumbnailEntity imageMasterThumbnail;
                @SerializedName("updated")
                public String updated;

                public static class ImageMasterEntity {

                    @SerializedName("image_url")
                    public String imageUrl;
                    @SerializedName("image_width")
                    public int imageWidth;
                    @SerializedName("image_height")
                    public int imageHeight;
                }

                public static class ImageMasterThumbnailEntity {

                    @SerializedName("image_url")
                    public String imageUrl;
                    @SerializedName("image_width")
                    public int imageWidth;
                    @SerializedName("image_height")
                    public int imageHeight;
                }
            }
        }
    }

    /**
     * Result for type 1. Its data entries mirror the work entries of ResponseTypeOpus but lack
     * create_type_name.
     */
    class ResponseAuthor extends BaseResponse {

        @SerializedName("result")
        public ResultEntity result;

        public static class ResultEntity {

            @SerializedName("total")
            public int total;
            /**
             * perPage and currentPage are strings here while total and totalPage are ints. Page
             * arithmetic therefore needs a parse first, e.g. Integer.parseInt(currentPage) before
             * comparing it with totalPage.
             */
            @SerializedName("per_page")
            public String perPage;
            @SerializedName("current_page")
            public String currentPage;
            @SerializedName("total_page")
            public int totalPage;
            @SerializedName("data")
            public List<DataEntity> data;

            public static class DataEntity {

                @SerializedName("possessor_id")
                public String possessorId;
                @SerializedName("create_id")
                public String createId;
                @SerializedName("name")
                public String name;
                @SerializedName("create_type_id")
                public String createTypeId;
                @SerializedName("create_classify_id")
                public String createClassifyId;
                @SerializedName("transaction_state")
                public int transactionState;
                @SerializedName("transaction")
                public String transaction;
                @SerializedName("year")
                public String year;
                @SerializedName("size")
                public String size;
                @SerializedName("price")
                public String price;
                @SerializedName("author")
                public String author;
                @SerializedName("intro")
                public String intro;
                @SerializedName("dig_num")
                public String digNum;
                @SerializedName("collect_num")
                public String collectNum;
                @SerializedName("reads_num")
                public String readsNum;
                @SerializedName("image_master")
                public ImageMasterEntity imageMaster;
                @SerializedName("image_master_thumbnail")
                public ImageMasterThumbnailEntity imageMasterThumbnail;
                @SerializedName("updated")
                public String updated;
                @SerializedName("create_classify_name")
                public String createClassifyName;

                public static class ImageMasterEntity {

                    @SerializedName("image_url")
                    public String imageUrl;
                    @SerializedName("image_width")
                    public int imageWidth;
                    @SerializedName("image_height")
                    public int imageHeight;
                }

                public static class ImageMasterThumbnailEntity {

                    @SerializedName("image_url")
                    public String imageUrl;
                    @SerializedName("image_width")
                    public int imageWidth;
                    @SerializedName("image_height")
                    public int imageHeight;
                }
            }
        }
    }

    /**
     * Result for type 2, holding user profiles rather than works.
     */
    class ResponseUser extends BaseResponse {

        @SerializedName("result")
        public ResultEntity result;

        /**
         * No total field is mapped here; perPage is a string while currentPage and totalPage are
         * ints.
         */
        public static class ResultEntity {

            @SerializedName("per_page")
            public String perPage;
            @SerializedName("current_page")
            public int currentPage;
            @SerializedName("total_page")
            public int totalPage;
            @SerializedName("data")
            public List<DataEntity> data;

            /**
             * One found user: nested user_info with id, avatar and nickname, plus followNum and
             * createNum as strings.
             */
            public static class DataEntity {

                @SerializedName("user_info")
                public UserInfoEntity userInfo;
                @SerializedName("follow_num")
                public String followNum;
                @SerializedName("user_type_name")
                public String userTypeName;
                @SerializedName("create_num")
                public String createNum;

                public static class UserInfoEntity {

                    @SerializedName("user_id")
                    public String userId;
                    @SerializedName("headerImg")
                    public String headerImg;
                    @SerializedName("nick_name")
                    public String nickName;
                }
            }
        }
    }


}
