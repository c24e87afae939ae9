package com.syrovio.unbounded.common.net.core.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The parser for the server's answers.
 */
public class GsonBuilderFactory {

    public static Gson createBuilder() {
        return new GsonBuilder().serializeNulls().create();
    }
}
