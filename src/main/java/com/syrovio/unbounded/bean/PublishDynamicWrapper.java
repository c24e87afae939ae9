/*
 * Describes publishing a post. Request adds text, a type and up to five images to the inherited
 * user id, and Response returns the new message id and create id in result.
 */
package com.syrovio.unbounded.bean;

import com.google.gson.annotations.SerializedName;

public interface PublishDynamicWrapper {

    public static class Request extends BaseRequest {

        /**
         * Allowed values for dynamicType, sent under the type key: 0 for DYNAMIC_TYPE_NO_PRODUCT
         * and 1 for DYNAMIC_TYPE_PRODUCT.
         */
        public static final int DYNAMIC_TYPE_NO_PRODUCT = 0;
        public static final int DYNAMIC_TYPE_PRODUCT = 1;

        @SerializedName("image1")
        public String mainImage;
        @SerializedName("image2")
        public String image2;
        @SerializedName("image3")
        public String image3;
        @SerializedName("image4")
        public String image4;
        @SerializedName("image5")
        public String image5;
        @SerializedName("body")
        public String content;
        @SerializedName("type")
        public int dynamicType;

        /**
         * Sets only the text and the type; the image fields stay null until assigned, and the
         * inherited userId starts unset.
         */
        public Request(String content, int dynamicType) {
            this.content = content;
            this.dynamicType = dynamicType;
        }
    }

    class Response extends BaseResponse {
        @SerializedName("result")
        public Result data;
    }

    public static class Result {
        @SerializedName("message_id")
        public String messageId;
        @SerializedName("create_id")
        public String createId;

    }
}
