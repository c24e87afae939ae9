/*
 * Base request that carries only the user id, sent under the JSON key user_id.
 */
package com.syrovio.unbounded.bean;

import com.google.gson.annotations.SerializedName;

public class BaseRequest {
    @SerializedName("user_id")
    public String userId;
}
