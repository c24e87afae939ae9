package com.syrovio.unbounded.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app shows them, and the server's clock: the offset between the server's Date
 * header and this device's clock is kept, so countdowns follow the server.
 */
public class DateUtils {

    private static long serverOffset;

    public static void setServerDate(long serverMillis) {
        serverOffset = serverMillis - System.currentTimeMillis();
    }

    public static long getApproximateServerTimeMillis() {
        return System.currentTimeMillis() + serverOffset;
    }

    private static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /** Seconds since 1970 as "2016-03-04 09:47". */
    public static String formatDate(long seconds) {
        return format("yyyy-MM-dd HH:mm", seconds);
    }

    /** Seconds since 1970 as "03月04日 09:47". */
    public static String formatDate2(long seconds) {
        return format("MM月dd日 HH:mm", seconds);
    }

    /** Seconds since 1970 as "2016.03.04". */
    public static String formatDate3(long seconds) {
        return format("yyyy.MM.dd", seconds);
    }

    /** A span of seconds as "2天3小时4分5秒", leaving out leading zero parts. */
    public static String getInterval(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (days > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        if (days > 0 || hours > 0 || minutes > 0) {
            sb.append(minutes).append("分");
        }
        sb.append(secs).append("秒");
        return sb.toString();
    }

    /** A span of seconds to the minute, as "2天3小时4分". */
    public static String getInterval1(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (days > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        sb.append(minutes).append("分");
        return sb.toString();
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }
}
