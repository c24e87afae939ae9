package com.syrovio.unbounded.weiboapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Weibo user's profile, read from users/show's JSON.
 */
public class User {

    public String name;
    public String avatar_hd;

    /** The user in the JSON, or null when it does not read as one. */
    public static User parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            User user = new User();
            user.name = object.optString("name");
            user.avatar_hd = object.optString("avatar_hd");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
