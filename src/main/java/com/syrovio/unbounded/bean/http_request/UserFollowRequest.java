/*
 * Follows or unfollows a user with one request body: follow_id plus the inherited user id.
 */
package com.syrovio.unbounded.bean.http_request;

import com.syrovio.unbounded.bean.BaseResponse;
import com.talvovan.httpmanager.DataCallBack;
import com.talvovan.httpmanager.HttpManager;
import com.talvovan.httpmanager.HttpUrl;

public interface UserFollowRequest {

    class Request extends BaseLoginedRequest {

        public String follow_id;

        /**
         * 关注/取关 用户接口
         *
         * @param followId 关注/取关作者Id
         */
        public static void requestFollowState(boolean isFollow, String followId, DataCallBack<BaseResponse> data) {
            Request request = new Request();
            request.follow_id = followId;
            // isFollow picks the endpoint: true posts to getFollowUserUrl and false to
            // getCancelUserUrl, with an identical body either way.
            HttpManager.requestPost(isFollow ? HttpUrl.getFollowUserUrl() : HttpUrl.getCancelUserUrl(), request, BaseResponse.class, data);

        }
    }
}
