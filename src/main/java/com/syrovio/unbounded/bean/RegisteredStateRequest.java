/*
 * Asks whether a phone number is registered. Request keeps the number behind a getter and a
 * setter, and Response reads an access type from result and derives the registered state from it.
 */
package com.syrovio.unbounded.bean;

import com.google.gson.annotations.SerializedName;

public interface RegisteredStateRequest {

    class Request {

        @SerializedName("phone")
        private String phoneNumber;

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        @Override
        public String toString() {
            return "AccountInfo [phoneNumber=" + phoneNumber + "]";
        }
    }

	public static class Response extends BaseResponse {

		public static final int ACCESS_TYPE_LOGIN = 0;
		public static final int ACCESS_TYPE_REGISTER = 1;

		@SerializedName("result")
		Result result;

		/**
		 * Registered means access_type equals ACCESS_TYPE_LOGIN (0), so a value of 1 gives false;
		 * a missing result throws NullPointerException.
		 */
		public boolean isRegistered() {
			return result.isRegistered == 0;
		}
	}

	public static class Result {
		@SerializedName("access_type")
		int isRegistered;
		@SerializedName("identifying")
		String code;
	}
}
