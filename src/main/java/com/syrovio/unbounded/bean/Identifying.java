/*
 * Pairs a phone-number request with its response. Unlike most responses here, Response does not
 * extend BaseResponse; it declares its own state and message, and its result holds an identifying
 * string and an access type.
 */
package com.syrovio.unbounded.bean;

import com.google.gson.annotations.SerializedName;

public class Identifying {

    public static class Request {
        @SerializedName("phone")
        public String phone;
    }

    public static class Response {

        @SerializedName("state")
        public String state;

        @SerializedName("message")
        public String message;

        @SerializedName("result")
        public Result result;

        /**
         * Prints result through its own toString, so a null result prints as null.
         */
        @Override
        public String toString() {
            return "Response [message=" + message + ", state=" + state
                    + ", result=" + result + "]";
        }

        public static class Result {

            @SerializedName("identifying")
            public String identifying;

            @SerializedName("access_type")
            public int access_type;

            @Override
            public String toString() {
                return "Result [identifying=" + identifying + ", access_type=" + access_type + "]";
            }
        }
    }
}
