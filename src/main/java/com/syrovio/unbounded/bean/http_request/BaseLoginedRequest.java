/*
 * Base request body whose user_id field is filled from MasterInfoManager's current user id each
 * time an instance is constructed.
 */
package com.syrovio.unbounded.bean.http_request;

import com.syrovio.unbounded.framework.MasterInfoManager;
import com.google.gson.annotations.SerializedName;

public class BaseLoginedRequest {
	
	/**
	 * 用户id
	 */
	@SerializedName("user_id")
	public String userId = MasterInfoManager.getInstance().getUserId();

}
