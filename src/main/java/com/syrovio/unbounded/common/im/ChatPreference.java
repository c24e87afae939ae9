/*
 * Preference key under which IMUtils stores the cached chat-partner profiles as an IMUserInfos. It
 * defaults to null, and IMUtils treats a null read as having no profiles.
 */
package com.syrovio.unbounded.common.im;

import com.syrovio.unbounded.common.utils.PreferenceUtils;

public enum  ChatPreference implements PreferenceUtils.DefaultValueInterface{

    /*保存聊天对方用户信息*/
    KEY_IM_USERINFO(null);

    private Object defaultValue;

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    private ChatPreference(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
