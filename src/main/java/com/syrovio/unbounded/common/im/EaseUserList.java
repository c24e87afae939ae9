/*
 * A mutable map of EaseUser entries keyed by username, with no behavior of its own.
 */
package com.syrovio.unbounded.common.im;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;

/**
 * 保存消息列表中的用户信息, username作为key
 */

public class EaseUserList {

    public HashMap<String, EaseUser> maps = new HashMap<String, EaseUser>();

}
