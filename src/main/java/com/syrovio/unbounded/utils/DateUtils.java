package com.syrovio.unbounded.utils;

import java.util.Calendar;

/**
 * Dates for the publishing screens.
 */
public class DateUtils {

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
