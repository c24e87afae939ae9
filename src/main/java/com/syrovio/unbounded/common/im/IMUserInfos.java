/*
 * Serialized by IMUtils under ChatPreference.KEY_IM_USERINFO, mapping each IM username to the
 * profile fetched for it.
 */
package com.syrovio.unbounded.common.im;

import com.syrovio.unbounded.common.net.model.GetUserInfoByIM;

import java.util.HashMap;

/**
 * 保存owner和buyyer的用户信息
 */

public class IMUserInfos {

    public HashMap<String, GetUserInfoByIM> results = new HashMap<String, GetUserInfoByIM>();

}
