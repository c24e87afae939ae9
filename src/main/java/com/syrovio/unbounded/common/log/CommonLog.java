/*
 * Wraps android.util.Log behind per-tag logger objects whose d, e, w, v and i shortcuts only
 * forward a level constant to one of four log overloads. Every overload prints only when the
 * application is not a released build, or when the DEBUGSWITCH tag is loggable at VERBOSE, which
 * lets a released build be switched to logging through the platform's log-tag system property.
 * Formatted variants run String.format only after that check passes, so disabled logging skips the
 * formatting cost.
 */
package com.syrovio.unbounded.common.log;

import android.util.Log;

import com.syrovio.unbounded.base.BaseApplication;

/**
 * 日志处理类
 */
public class CommonLog {
    /**
     * Log tag queried by Log.isLoggable to enable logging in released builds.
     */
    public static final String DEBUG_SWITCH = "DEBUGSWITCH";
    private String tag;

    /**
     * Each call builds a new logger; nothing is cached per tag.
     */
    public static CommonLog getLog(String tag) {
        return new CommonLog(tag);
    }

    /**
     * Private: instances come only from getLog.
     */
    private CommonLog(String tag) {
        // Tags longer than 23 characters are cut to their first 23, e.g. a 30-character tag keeps
        // characters 0 to 22.
        this.tag = tag.length() > 23 ? tag.substring(0, 23) : tag;
    }

    /**
     * Each shortcut pairs its level with the matching overload; the Throwable-taking versions
     * route to the overloads that print a stack trace.
     */
    public void d(String format, Object... args) {
        log(Log.DEBUG, format, args);
    }

    public void d(Throwable tr, String format, Object... args) {
        log(Log.DEBUG, tr, format, args);
    }

    public void d(String msg) {
        log(Log.DEBUG, msg);
    }

    public void d(Throwable tr, String msg) {
        log(Log.DEBUG, tr, msg);
    }

    public void e(String format, Object... args) {
        log(Log.ERROR, format, args);
    }

    public void e(Throwable tr, String format, Object... args) {
        log(Log.ERROR, tr, format, args);
    }

    public void e(String msg) {
        log(Log.ERROR, msg);
    }

    public void e(Throwable tr, String msg) {
        log(Log.ERROR, tr, msg);
    }

    public void w(String format, Object... args) {
        log(Log.WARN, format, args);
    }

    public void w(Throwable tr, String format, Object... args) {
        log(Log.WARN, tr, format, args);
    }

    public void w(String msg) {
        log(Log.WARN, msg);
    }

    public void w(Throwable tr, String msg) {
        log(Log.WARN, tr, msg);
    }

    public void v(String format, Object... args) {
        log(Log.VERBOSE, format, args);
    }

    public void v(Throwable tr, String format, Object... args) {
        log(Log.VERBOSE, tr, format, args);
    }

    public void v(String msg) {
        log(Log.VERBOSE, msg);
    }

    public void v(Throwable tr, String msg) {
        log(Log.VERBOSE, tr, msg);
    }

    public void i(String format, Object... args) {
        log(Log.INFO, format, args);
    }

    public void i(Throwable tr, String format, Object... args) {
        log(Log.INFO, tr, format, args);
    }

    public void i(String msg) {
        log(Log.INFO, msg);
    }

    public void i(Throwable tr, String msg) {
        log(Log.INFO, tr, msg);
    }

    /**
     * 输出日志
     * @param type
     * @param format
     * @param args
     */
    public void log(int type, String format, Object... args) {
        // The switch values are the Log level constants: 2 VERBOSE, 3 DEBUG, 4 INFO, 5 WARN, 6
        // ERROR; any other type, Log.ASSERT included, is dropped silently.
        if (!BaseApplication.isReleased() || Log.isLoggable(DEBUG_SWITCH, Log.VERBOSE)) {
            switch (type) {
                case 3: {
                    // format must match args, since String.format throws on a mismatch such as %d
                    // given a String, and that exception reaches the caller.
                    Log.d(tag, String.format(format, args));
                    break;
                }
                case 6: {
                    Log.e(tag, String.format(format, args));
                    break;
                }
                case 5: {
                    Log.w(tag, String.format(format, args));
                    break;
                }
                case 2: {
                    Log.v(tag, String.format(format, args));
                    break;
                }
                case 4: {
                    Log.i(tag, String.format(format, args));
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 输出日志
     * @param type
     * @param format
     * @param args
     */
    public void log(int type, Throwable tr, String format, Object... args) {
        // Same gating and level mapping as the plain format overload, with the Throwable's stack
        // trace appended by Log.
        if (!BaseApplication.isReleased() || Log.isLoggable(DEBUG_SWITCH, Log.VERBOSE)) {
            switch (type) {
                case 3: {
                    Log.d(tag, String.format(format, args), tr);
                    break;
                }
                case 6: {
                    Log.e(tag, String.format(format, args), tr);
                    break;
                }
                case 5: {
                    Log.w(tag, String.format(format, args), tr);
                    break;
                }
                case 2: {
                    Log.v(tag, String.format(format, args), tr);
                    break;
                }
                case 4: {
                    Log.i(tag, String.format(format, args), tr);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 输出日志
     * @param type
     * @param msg
     */
    public void log(int type, Throwable tr, String msg) {
        // Message-only variant: msg is printed as is, so a % in it needs no escaping.
        if (!BaseApplication.isReleased() || Log.isLoggable(DEBUG_SWITCH, Log.VERBOSE)) {
            switch (type) {
                case 3: {
                    Log.d(tag, msg, tr);
                    break;
                }
                case 6: {
                    Log.e(tag, msg, tr);
                    break;
                }
                case 5: {
                    Log.w(tag, msg, tr);
                    break;
                }
                case 2: {
                    Log.v(tag, msg, tr);
                    break;
                }
                case 4: {
                    Log.i(tag, msg, tr);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 输出日志
     * @param type
     * @param msg
     */
    public void log(int type, String msg) {
        // Used by the single-string shortcuts such as d(String); same gating as the other
        // overloads.
        if (!BaseApplication.isReleased() || Log.isLoggable(DEBUG_SWITCH, Log.VERBOSE)) {
            switch (type) {
                case 3: {
                    Log.d(tag, msg);
                    break;
                }
                case 6: {
                    Log.e(tag, msg);
                    break;
                }
                case 5: {
                    Log.w(tag, msg);
                    break;
                }
                case 2: {
                    Log.v(tag, msg);
                    break;
                }
                case 4: {
                    Log.i(tag, msg);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
