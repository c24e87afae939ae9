/*
 * Preference keys for the startup flow. Each key carries the default returned when nothing has
 * been stored, and KEY_IS_SHOWED_GUIDE defaults to false.
 */
package com.syrovio.unbounded.activity.init;

import com.syrovio.unbounded.common.utils.PreferenceUtils;

public enum InitPreference implements PreferenceUtils.DefaultValueInterface {
    KEY_IS_SHOWED_GUIDE(false)
    ;

    private Object defaultValue = null;

    InitPreference(Object value) {
        defaultValue = value;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }
}
