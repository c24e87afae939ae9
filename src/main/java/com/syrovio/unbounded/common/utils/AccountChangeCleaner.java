package com.syrovio.unbounded.common.utils;

import com.syrovio.unbounded.activity.trend.TrendPreference;
import com.syrovio.unbounded.common.CommonPreference;
import com.syrovio.unbounded.weiboapi.WeiboPreference;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * Marks the settings that belong to the signed-in account; clean() puts them back to their
 * defaults when the account logs out, and drops the server's session cookie with them.
 */
public class AccountChangeCleaner {

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD, ElementType.TYPE})
    public @interface ResetOnLogout {
    }

    /** The settings classes that hold marked keys. */
    private static final Class<?>[] PREFERENCES = {CommonPreference.class, TrendPreference.class, WeiboPreference.class};

    /** Removes every marked key, and every key of a marked class, so each reads its default. */
    public static void clean() {
        if (CookieHandler.getDefault() instanceof CookieManager) {
            ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        }
        for (Class<?> type : PREFERENCES) {
            for (Object key : type.getEnumConstants()) {
                try {
                    if (type.isAnnotationPresent(ResetOnLogout.class)
                            || type.getField(((Enum<?>) key).name()).isAnnotationPresent(ResetOnLogout.class)) {
                        PreferenceUtils.getPreference().setObject((PreferenceUtils.DefaultValueInterface) key, null);
                    }
                } catch (NoSuchFieldException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
