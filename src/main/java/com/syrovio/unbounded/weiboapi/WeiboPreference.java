/*
 * Enum of stored preference keys for a Weibo session, each carrying the default that
 * getDefaultValue returns; the enum is annotated with AccountChangeCleaner.ResetOnLogout.
 */
package com.syrovio.unbounded.weiboapi;

import com.syrovio.unbounded.common.utils.AccountChangeCleaner;
import com.syrovio.unbounded.common.utils.PreferenceUtils;

@AccountChangeCleaner.ResetOnLogout
public enum WeiboPreference implements PreferenceUtils.DefaultValueInterface {
    KEY_UID(""),
    KEY_ACCESS_TOKEN(""),
    /**
     * The 0L literal boxes to Long, not Integer, so this default has the same type as a long
     * expiry value.
     */
    KEY_EXPIRES_IN(0L),
    /**
     * A null default means an absent refresh token reads back as null rather than as an empty
     * string.
     */
    KEY_REFRESH_TOKEN(null);

    private Object defaultValue;

    public Object getDefaultValue() {
        return defaultValue;
    }

    private WeiboPreference(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
