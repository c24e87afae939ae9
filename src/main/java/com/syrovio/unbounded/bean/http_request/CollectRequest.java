/*
 * Request body adding an id, sent under the key create_id, to the inherited user id.
 */
package com.syrovio.unbounded.bean.http_request;

import com.google.gson.annotations.SerializedName;

public class CollectRequest extends BaseLoginedRequest {
	
	@SerializedName("create_id")
	public String messageId;
}
