/*
 * Posts a body holding only the inherited user id to HttpUrl.getOpusSet. The result array is
 * parsed into a list of ResultEntity, each a create type id and name together with a user id.
 */
package com.syrovio.unbounded.bean.http_request;

import com.syrovio.unbounded.bean.BaseResponse;
import com.google.gson.annotations.SerializedName;
import com.talvovan.httpmanager.DataCallBack;
import com.talvovan.httpmanager.HttpManager;
import com.talvovan.httpmanager.HttpUrl;

import java.io.Serializable;
import java.util.List;

public interface OpusSet {

    class Request extends BaseLoginedRequest {

        public static void getOpusSet(DataCallBack<Response> dataCallBack) {
            Request request = new Request();
            HttpManager.requestPost(HttpUrl.getOpusSet(), request,
                    Response.class, dataCallBack);
        }

    }

    class Response extends BaseResponse {

        @SerializedName("result")
        public List<ResultEntity> result;

    }

    /**
     * Serializable with a fixed version id, so a stored list of these entries can be read back
     * while the fields stay compatible.
     */
    class ResultEntity implements Serializable {
        private static final long serialVersionUID = 1L;
        @SerializedName("user_id")
        public String userId;

        @SerializedName("create_type_id")
        public String createTypeId;

        @SerializedName("create_type_name")
        public String createTypeName;

    }

}
