/*
 * Stand-in for the Weibo SDK (see WeiboShareSDK): the Weibo app's answer to a share request.
 * errCode is 0 when sent, 1 when the user cancelled and 2 when it failed.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
