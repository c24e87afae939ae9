/*
 * Stores settings in one private SharedPreferences file; each getter falls back to the key's own
 * default, and objects go through Gson as JSON strings. Every setter commits, so the write reaches
 * disk before it returns.
 */
package com.syrovio.unbounded.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.syrovio.unbounded.base.BaseApplication;

/**
 * The app's settings store. Keys are enum constants that carry their own default value; objects
 * are kept as JSON.
 */
public class PreferenceUtils {

    private static final String NAME = "app_preference";
    private static Preference preference;

    public interface DefaultValueInterface {
        Object getDefaultValue();
    }

    public static synchronized Preference getPreference() {
        Context app = BaseApplication.getApplication();
        // The store is rebuilt when the application instance differs from the one it was built
        // with.
        if (preference == null || preference.app != app) {
            preference = new Preference(app, app.getSharedPreferences(NAME, Context.MODE_PRIVATE));
        }
        return preference;
    }

    public static class Preference {
        private final Context app;
        private final SharedPreferences sp;
        private final Gson gson = new Gson();

        private Preference(Context app, SharedPreferences sp) {
            this.app = app;
            this.sp = sp;
        }

        private static String key(DefaultValueInterface key) {
            // The stored name is the key's simple class name, a dot and its toString, so renaming
            // the key or its class leaves old values unread.
            return key.getClass().getSimpleName() + "." + key;
        }

        public boolean getBoolean(DefaultValueInterface key) {
            Object def = key.getDefaultValue();
            // A default that is not a Boolean reads as false.
            return sp.getBoolean(key(key), def instanceof Boolean && (Boolean) def);
        }

        public void setBoolean(DefaultValueInterface key, boolean value) {
            sp.edit().putBoolean(key(key), value).commit();
        }

        public int getInt(DefaultValueInterface key) {
            Object def = key.getDefaultValue();
            // Any Number default is narrowed by intValue, e.g. 3.9 gives 3; other defaults give 0.
            // Reading a key stored as another type throws ClassCastException.
            return sp.getInt(key(key), def instanceof Number ? ((Number) def).intValue() : 0);
        }

        public void setInt(DefaultValueInterface key, int value) {
            sp.edit().putInt(key(key), value).commit();
        }

        public long getLong(DefaultValueInterface key) {
            Object def = key.getDefaultValue();
            return sp.getLong(key(key), def instanceof Number ? ((Number) def).longValue() : 0L);
        }

        public void setLong(DefaultValueInterface key, long value) {
            sp.edit().putLong(key(key), value).commit();
        }

        public String getString(DefaultValueInterface key) {
            Object def = key.getDefaultValue();
            // The default's toString is used, so a non-String default still comes back as text.
            return sp.getString(key(key), def == null ? null : def.toString());
        }

        public void setString(DefaultValueInterface key, String value) {
            sp.edit().putString(key(key), value).commit();
        }

        /** The stored object, or null when nothing is stored or it no longer reads as clazz. */
        public <T> T getObject(DefaultValueInterface key, Class<T> clazz) {
            String json = sp.getString(key(key), null);
            if (json == null) {
                return null;
            }
            try {
                return gson.fromJson(json, clazz);
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** Stores value as JSON; null removes the entry. */
        public void setObject(DefaultValueInterface key, Object value) {
            if (value == null) {
                // Removing the entry lets the typed getters return the key's default again.
                sp.edit().remove(key(key)).commit();
            } else {
                sp.edit().putString(key(key), gson.toJson(value)).commit();
            }
        }
    }
}
