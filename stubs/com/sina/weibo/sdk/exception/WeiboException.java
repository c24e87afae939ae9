/*
 * Stand-in for the Weibo SDK (see auth/sso/SsoHandler): a failed Weibo call.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
