/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): the request methods.
 */
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
