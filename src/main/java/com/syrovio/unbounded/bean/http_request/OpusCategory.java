/*
 * Posts a body holding only the inherited user id to HttpUrl.getOpusCategory. The reply's result
 * array is parsed into Response.mdata, one ResultEntity per entry with its create_classify_id,
 * name and intro.
 */
package com.syrovio.unbounded.bean.http_request;

import com.syrovio.unbounded.bean.BaseResponse;
import com.google.gson.annotations.SerializedName;
import com.talvovan.httpmanager.DataCallBack;
import com.talvovan.httpmanager.HttpManager;
import com.talvovan.httpmanager.HttpUrl;

import java.io.Serializable;
import java.util.List;

public interface OpusCategory {

    class Request extends BaseLoginedRequest {

        public static void getOpusCategory(DataCallBack<Response> dataCallBack) {
            Request request = new Request();
            HttpManager.requestPost(HttpUrl.getOpusCategory(), request,
                    Response.class, dataCallBack);
        }

    }

    class Response extends BaseResponse {

        @SerializedName("result")
        public List<ResultEntity> mdata;

        @Override
        public String toString() {
            // Prints mdata through each ResultEntity's own toString, plus resultCode and message
            // inherited from BaseResponse.
            return "Response " +
                    "[mdata=" + mdata +
                    ", resultCode=" + resultCode +
                    ", message=" + message +
                    "]";
        }
    }

    /**
     * The JSON key create_classify_id maps to classifyId; the class is Serializable so single
     * entries can be stored or passed whole.
     */
    class ResultEntity implements Serializable {

        /**
         * A fixed version value keeps previously serialized entries readable as long as the fields
         * stay compatible.
         */
        private static final long serialVersionUID = 0L;

        @SerializedName("create_classify_id")
        public String classifyId;

        @SerializedName("name")
        public String name;

        @SerializedName("intro")
        public String intro;

        @Override
        public String toString() {
            return "ResultEntity " +
                    "[classifyId=" + classifyId +
                    ", name=" + name +
                    ", intro=" + intro +
                    "]";
        }
    }
}
