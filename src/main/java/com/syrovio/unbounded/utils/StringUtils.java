package com.syrovio.unbounded.utils;

import android.widget.TextView;

/**
 * Checks on texts and on what a text field holds.
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Whether the field holds nothing but blanks. */
    public static boolean isEmpty(TextView view) {
        return isEmpty(getString(view));
    }

    /** The field's text without leading and trailing blanks. */
    public static String getString(TextView view) {
        return view.getText().toString().trim();
    }
}
