/*
 * Response to uploading a work: the BaseResponse envelope plus the new item's id under
 * result.create_id.
 */
package com.syrovio.unbounded.bean;

import com.google.gson.annotations.SerializedName;

public class UploadOpusResponse extends BaseResponse {
	@SerializedName("result")
	public Result result;

    public static class Result {
        @SerializedName("create_id")
        public String createId;

        @Override
        public String toString() {
            return "Result [createId=" + createId + "]";
        }
    }

	/**
	 * Prints the nested result through Result.toString, together with the inherited state and
	 * message.
	 */
	@Override
	public String toString() {
		return "UploadOpusResponse [result=" + result + ", resultCode="
				+ resultCode + ", message=" + message + "]";
	}
}
