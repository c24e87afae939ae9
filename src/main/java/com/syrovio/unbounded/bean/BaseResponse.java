/*
 * Common response envelope: Gson fills resultCode from the JSON key state and message from
 * message, and callers test for success through isSuccessful.
 */
package com.syrovio.unbounded.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResponse implements Serializable {

	private static final long serialVersionUID = -33287471641282979L;

	private final int RET_BASE = 0;
	private final int RET_SUCCESS = 0 ;

	@SerializedName("state")
	public String resultCode;
	@SerializedName("message")
	public String message;

	public static final String RET_OK = "M00000";
	
	/**
	 * Calls equals on the constant rather than on resultCode, so a missing state (null resultCode)
	 * yields false instead of throwing.
	 */
	public boolean isSuccessful() {
		return RET_OK.equals(resultCode);
	}

	@Override
	public String toString() {
		return "BaseResponse [RET_BASE=" + RET_BASE + ", RET_SUCCESS="
				+ RET_SUCCESS + ", resultCode=" + resultCode + ", message="
				+ message + "]";
	}
}
