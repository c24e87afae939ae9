/*
 * Preference keys for the index package, each carrying the default value PreferenceUtils reads
 * through getDefaultValue; the single key defaults to 0.
 */
package com.syrovio.unbounded.activity.index;

import com.syrovio.unbounded.common.utils.PreferenceUtils;

public enum IndexPreference implements PreferenceUtils.DefaultValueInterface {
    /* 当前安装的版本号 */
    KEY_CURRENT_VERSION_CODE(0);

    private Object defaultValue;

    IndexPreference(Object value) {
        defaultValue = value;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }
}
