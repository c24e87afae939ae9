/*
 * Shared string keys, usable without qualification in implementing classes such as BaseActivity.
 */
package com.syrovio.unbounded.framework;

public interface Constants {
    String KEY_WIDTH = "KEY_WIDTH";
    String KEY_HEIGHT = "KEY_HEIGHT";
    String KEY_DATA = "KEY_DATA";
    String EXTRA_KEY_DATA = "EXTRA_KEY_DATA";

    String kEY_TITLE = "kEY_TITLE";
    String kEY_YEAR = "kEY_YEAR";
    String kEY_REGISTER = "kEY_REGISTER";
    String kEY_COUNT = "kEY_COUNT";
    /**
     * Its value differs from its name, so refer to it only through this constant.
     */
    String kEY_CREATE_ID = "kEY_CREATE_IDString";

    String SELECTED_PHOTOS = "SELECTED_PHOTOS";
    String MORE = "MORE";
}
