/*
 * Holds a user's verification label and info, read from the JSON keys user_type_name and
 * per_V_info. RecommandResponse.DataEntity carries the same keys as flat fields, while
 * FollowDataEntity and VerifyCodeRequest.Result nest this object under check_V.
 */
package com.syrovio.unbounded.bean;

import com.google.gson.annotations.SerializedName;

public class Credentials {	
	@SerializedName("user_type_name")
	private String credentialName;
	@SerializedName("per_V_info")
	private String creadentianlInfo;
	
	public String getCredentialName() {
		return credentialName;
	}
	public void setCredentialName(String credentialName) {
		this.credentialName = credentialName;
	}
	public String getCreadentianlInfo() {
		return creadentianlInfo;
	}
	public void setCreadentianlInfo(String creadentianlInfo) {
		this.creadentianlInfo = creadentianlInfo;
	}
	
	@Override
	public String toString() {
		return "Credentials [credentialName=" + credentialName
				+ ", creadentianlInfo=" + creadentianlInfo + "]";
	}

}
