/*
 * Fetches another user's profile. Request.request sends the caller's own user id plus the other
 * user's id as other_id to HttpUrl.getOtherUserDetailUrl. The reply's result holds that user's
 * UserInfo, counts, follow state and check_V credentials.
 */
package com.syrovio.unbounded.bean.http_request;

import android.support.annotation.NonNull;

import com.syrovio.unbounded.bean.BaseResponse;
import com.syrovio.unbounded.bean.Credentials;
import com.syrovio.unbounded.bean.UserInfo;
import com.google.gson.annotations.SerializedName;
import com.talvovan.httpmanager.DataCallBack;
import com.talvovan.httpmanager.HttpManager;
import com.talvovan.httpmanager.HttpUrl;

public interface OtherUserInfoRequest {

    class Request extends BaseLoginedRequest {

        @SerializedName("other_id")
        public String otherId;

        /**
         * callBack is marked NonNull, so callers must pass a real callback; otherUserId is sent as
         * given without any check.
         */
        public static void request(String otherUserId, @NonNull DataCallBack<Response> callBack) {
            Request request = new Request();
            request.otherId = otherUserId;

            HttpManager.requestPost(HttpUrl.getOtherUserDetailUrl(), request, Response.class, callBack);
        }
    }

    class Response extends BaseResponse {

        @SerializedName("result")
        public Result result;
    }

    class Result {

        @SerializedName("user_info")
        public UserInfo userInfo;

        public int createNum;
        public int followNum;
        /**
         * 0没关注，1已关注
         */
        public int followState;
        @SerializedName("check_V")
        public Credentials renZhengType;

        /**
         * followState 1 gives true and 0 gives false; any other positive value also counts as
         * followed.
         */
        public boolean isFollow() {
            return followState > 0;
        }
    }
}
