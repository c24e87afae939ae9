/*
 * Preference keys for the photo module, each carrying the value getDefaultValue returns: null for
 * the rotation map and false for the guide flag.
 */
package com.syrovio.unbounded.common.photo.core;

import com.syrovio.unbounded.common.utils.PreferenceUtils;

public enum PhotoPreference implements PreferenceUtils.DefaultValueInterface {
    KEY_PHOTO_ROTATE_OBJECT(null),
    KEY_PHOTO_FINISH_SHOW_GUIDE(false)
    ;

    private Object defaultValue;

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    PhotoPreference(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
