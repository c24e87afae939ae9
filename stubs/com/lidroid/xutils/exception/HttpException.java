/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): why a request failed.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}
