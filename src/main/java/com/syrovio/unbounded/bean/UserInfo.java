/*
 * Holds one user parsed by Gson from the server's fields, mapping the snake_case and headerImg
 * keys onto Java names. It is Serializable so it can be written with Java serialization.
 */
package com.syrovio.unbounded.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user as the server describes one (the user_info and userInfo objects).
 */
public class UserInfo implements Serializable {

    /**
     * A fixed value keeps serialized copies readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("user_id")
    private String userId;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("headerImg")
    private String headerImage;
    @SerializedName("user_type_name")
    private String userTypeName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public String getUserTypeName() {
        return userTypeName;
    }
}
