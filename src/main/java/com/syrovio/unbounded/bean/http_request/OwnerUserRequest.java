/*
 * Fetches the current user's own profile by posting only the inherited user id to
 * HttpUrl.getOwnerUserDetailUrl.
 */
package com.syrovio.unbounded.bean.http_request;

import android.support.annotation.NonNull;

import com.syrovio.unbounded.bean.BaseResponse;
import com.google.gson.annotations.SerializedName;
import com.talvovan.httpmanager.DataCallBack;
import com.talvovan.httpmanager.HttpManager;
import com.talvovan.httpmanager.HttpUrl;

public interface OwnerUserRequest {

    class Request extends BaseLoginedRequest {

        public static void request(@NonNull DataCallBack<Response> callBack) {
            Request request = new Request();
            HttpManager.requestPost(HttpUrl.getOwnerUserDetailUrl(), request, Response.class, callBack);
        }
    }

    class Response extends BaseResponse {

        @SerializedName("result")
        public Result result;
    }

    /**
     * Extends OtherUserInfoRequest.Result, so the own profile parses into the same fields and uses
     * the same isFollow rule.
     */
    class Result extends OtherUserInfoRequest.Result {
    }
}
