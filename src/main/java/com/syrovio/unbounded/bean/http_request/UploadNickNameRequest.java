/*
 * Sends a new nickname as nick_name, along with the inherited user id, to HttpUrl.modifyNickName.
 * The reply is parsed only as a plain BaseResponse.
 */
package com.syrovio.unbounded.bean.http_request;

import com.syrovio.unbounded.bean.BaseResponse;
import com.google.gson.annotations.SerializedName;
import com.talvovan.httpmanager.DataCallBack;
import com.talvovan.httpmanager.HttpManager;
import com.talvovan.httpmanager.HttpUrl;

public interface UploadNickNameRequest {

    class Request extends BaseLoginedRequest {

        @SerializedName("nick_name")
        public String nickName;

        /**
         * No result payload is mapped, so callers learn the outcome only from BaseResponse's own
         * fields, such as resultCode and message.
         */
        public static final void request(String nickName, DataCallBack<BaseResponse> callBack) {
            Request request = new Request();
            request.nickName = nickName;
            HttpManager.requestPost(HttpUrl.modifyNickName(), request, BaseResponse.class, callBack);
        }
    }

}
