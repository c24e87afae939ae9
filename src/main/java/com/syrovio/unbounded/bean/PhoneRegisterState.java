/*
 * Checks whether a phone number is registered: the request sends the number under phone, and the
 * response's result carries a check flag that isRegistered exposes.
 */
package com.syrovio.unbounded.bean;

import com.google.gson.annotations.SerializedName;

public interface PhoneRegisterState {

    public static class Request {

        @SerializedName("phone")
        public String phoneNumber;
    }

    class Response extends BaseResponse {
        @SerializedName("result")
        Result result;

        /**
         * Reads result directly, so a response with no result object throws NullPointerException.
         */
        public boolean isRegistered() {
            return result.check;
        }

        @Override
        public String toString() {
            return "Response [result=" + result + ", resultCode=" + resultCode +
                    ", message=" + message + "]";
        }

        /**
         * Non-static inner class, so each instance belongs to an enclosing Response.
         */
        class Result {
            @SerializedName("identifying")
            String code;
            @SerializedName("check")
            boolean check;
            @Override
            public String toString() {
                return "Result [code=" + code + ", check=" + check + "]";
            }
        }
    }
}
