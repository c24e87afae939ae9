/*
 * Stand-in for the Weibo SDK (see auth/sso/SsoHandler): the parameters of an open-API call.
 */
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {

    final Map<String, String> values = new LinkedHashMap<String, String>();

    public WeiboParameters(String appKey) {
        values.put("source", appKey);
    }

    public void put(String key, Object value) {
        values.put(key, String.valueOf(value));
    }
}
