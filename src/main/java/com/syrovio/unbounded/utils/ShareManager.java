/*
 * A single, lazily made instance writes string values into the app's private preferences file
 * named by NAME, using the application's context. apply updates the values in memory at once and
 * writes them to disk in the background.
 */
package com.syrovio.unbounded.utils;

import android.content.Context;

import com.syrovio.unbounded.framework.ArtApplication;

/**
 * Values kept across runs of the app, in its shared preferences.
 */
public class ShareManager {

    private static final String NAME = "share";
    private static ShareManager instance;

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void put(String key, String value) {
        ArtApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putString(key, value).apply();
    }
}
