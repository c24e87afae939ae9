/*
 * Stand-in for the EaseUI chat kit's user (see controller/EaseUI): an IM name with the nickname
 * and avatar to show for it.
 */
package com.hyphenate.easeui.domain;

public class EaseUser {

    private final String username;
    private String nick;
    private String avatar;
    /** The app's own user id behind the IM name. */
    public String userId;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
