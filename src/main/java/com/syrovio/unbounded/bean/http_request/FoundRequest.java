/*
 * Models one POST call to HttpUrl.getFoundedUrl and the nested reply it returns. Request.request
 * builds a body from the inherited user id and a page size, and HttpManager parses the reply into
 * Response for the callback. Response.result splits into three parts: a carousel list, a list of
 * recommend sections whose entries are users with some of their works, and one selected section
 * holding works directly. Works in both the recommend and selected parts carry a create_id plus a
 * full image and a thumbnail, each with url, width and height.
 */
package com.syrovio.unbounded.bean.http_request;

import com.syrovio.unbounded.bean.BaseResponse;
import com.google.gson.annotations.SerializedName;
import com.talvovan.httpmanager.DataCallBack;
import com.talvovan.httpmanager.HttpManager;
import com.talvovan.httpmanager.HttpUrl;

import java.util.List;

public interface FoundRequest {

    class Request extends BaseLoginedRequest {

        public int perPage;

        /**
         * The new Request already holds the current user id from its base class, so only perPage
         * is set before posting. HttpManager then hands the reply to callBack as a Response.
         */
        public static void request(int perPage, DataCallBack<Response> callBack) {
            Request responseClass = new Request();
            responseClass.perPage = perPage;
            HttpManager.requestPost(HttpUrl.getFoundedUrl(), responseClass, Response.class, callBack);
        }
    }

    class Response extends BaseResponse {
        @SerializedName("result")
        public ResultEntity result;

        /**
         * Three feed parts come from one result object: carousels and recommend are lists, and
         * selected is a single section.
         */
        public static class ResultEntity {
            @SerializedName("carousels")
            public List<CarouselsEntity> carousels;
            @SerializedName("recommend")
            public List<RecommendEntity> recommend;
            @SerializedName("selected")
            public SelectedEntity selected;

            /**
             * One carousel slide. carouselImageType stays as the server's raw int, and url,
             * carouselImage and carouselThumbnailImage are plain strings with no size data, unlike
             * the work images below.
             */
            public static class CarouselsEntity {
                @SerializedName("carousel_id")
                public String carouselId;
                @SerializedName("create_id")
                public String createId;
                @SerializedName("carousel_image_type")
                public int carouselImageType;
                @SerializedName("url")
                public String url;
                @SerializedName("carousel_thumbnail_image")
                public String carouselThumbnailImage;
                @SerializedName("carousel_image")
                public String carouselImage;
                @SerializedName("user_id")
                public String userId;
            }

            /**
             * A titled recommend section; type is the server's raw section code and content lists
             * the users shown in it.
             */
            public static class RecommendEntity {
                @SerializedName("index_type_name")
                public String indexTypeName;
                @SerializedName("type")
                public int type;
                @SerializedName("content")
                public List<ContentEntity> content;

                /**
                 * One user in a recommend section, with profile fields, a follow flag and
                 * createNum, plus subcontent listing some of that user's works.
                 */
                public static class ContentEntity {
                    @SerializedName("nick_name")
                    public String nickName;
                    @SerializedName("follow")
                    public int follow;
                    @SerializedName("headerImg")
                    public String headerImg;
                    @SerializedName("city")
                    public String city;
                    @SerializedName("per_V_info")
                    public String perVInfo;
                    @SerializedName("user_id")
                    public String userId;
                    @SerializedName("user_type_name")
                    public String userTypeName;
                    @SerializedName("create_num")
                    public int createNum;
                    @SerializedName("subcontent")
                    public List<SubcontentEntity> subcontent;

                    /**
                     * Any positive follow counts as followed: 1 gives true, and 0 or a negative
                     * value gives false.
                     */
                    public boolean isFollow() {
                        return follow > 0;
                    }

                    /**
                     * A work inside a recommend entry. The full image and the thumbnail use
                     * separate classes, although both hold the same three fields.
                     */
                    public static class SubcontentEntity {
                        @SerializedName("create_id")
                        public String createId;
                        @SerializedName("image_master")
                        public ImageMasterEntity imageMaster;
                        @SerializedName("image_master_thumbnail")
                        public ImageMasterThumbnailEntity imageMasterThumbnail;

                        public static class ImageMasterEntity {
                            @SerializedName("image_height")
                            public int imageHeight;
                            @SerializedName("image_url")
                            public String imageUrl;

                            @SerializedName("image_width")
                            public int imageWidth;
                        }

                        public static class ImageMasterThumbnailEntity {
                            @SerializedName("image_height")
                            public int imageHeight;
                            @SerializedName("image_url")
                            public String imageUrl;
                            @SerializedName("image_width")
                            public int imageWidth;
                        }
                    }
                }
            }

            /**
             * The selected section is shaped like a recommend section, but its content holds works
             * directly rather than users.
             */
            public static class SelectedEntity {
                @SerializedName("index_type_name")
                public String indexTypeName;
                @SerializedName("type")
                public int type;
                @SerializedName("content")
                public List<ContentEntity> content;

                public static class ContentEntity {
                    @SerializedName("create_id")
                    public String createId;
                    @SerializedName("image_master")
                    public ImageMasterEntity imageMaster;
                    /**
                     * The thumbnail reuses ImageMasterEntity, so both images parse into the same
                     * url, width and height shape.
                     */
                    @SerializedName("image_master_thumbnail")
                    public ImageMasterEntity imageMasterThumbnail;

                    public static class ImageMasterEntity {
                        @SerializedName("image_height")
                        public int imageHeight;
                        @SerializedName("image_url")
                        public String imageUrl;
                        @SerializedName("image_width")
                        public int imageWidth;
                    }
                }
            }
        }
    }

}
