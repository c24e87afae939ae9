/*
 * Request and response shapes keyed on headerImg. The request adds a headerImg string to the
 * inherited user id, and the reply's result returns a string under the same key.
 */
package com.syrovio.unbounded.bean.http_request;

import com.syrovio.unbounded.bean.BaseResponse;
import com.google.gson.annotations.SerializedName;

public interface UploadAvatar {

	/**
	 * No send method is defined, and avatarString is package-private, so only code in this package
	 * can set it.
	 */
	class Request extends BaseLoginedRequest {
		
		@SerializedName("headerImg")
		String avatarString;
	}

	class Response extends BaseResponse {

        @SerializedName("result")
        public Result result;

		@Override
		public String toString() {
			return "Response [result=" + result + ", resultCode=" + resultCode + ", message=" + message + "]";
		}

        public static class Result {
            @SerializedName("headerImg")
            public String avatarUrl;

            @Override
            public String toString() {
                return "Result [avatarUrl=" + avatarUrl + "]";
            }
        }
    }

}
