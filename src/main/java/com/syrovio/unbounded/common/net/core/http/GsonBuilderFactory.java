package com.syrovio.unbounded.common.net.core.http;

import com.google.gson.GsonBuilder;
import com.google.jtm.Gson;

/**
 * The parser for the server's answers.
 */
public class GsonBuilderFactory {

    public static Gson createBuilder() {
        return new Gson(new GsonBuilder().serializeNulls().create());
    }
}
