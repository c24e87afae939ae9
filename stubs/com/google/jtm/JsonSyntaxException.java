/*
 * Stand-in for the renamed Gson's parse error (see Gson in this package).
 */
package com.google.jtm;

public class JsonSyntaxException extends RuntimeException {

    public JsonSyntaxException(Throwable cause) {
        super(cause);
    }
}
