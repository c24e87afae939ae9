/*
 * Follow-list response: the BaseResponse envelope plus a paged FollowResultEntity in result.
 */
package com.syrovio.unbounded.bean;

public class FollowResponse extends BaseResponse {

	public FollowResultEntity result;
}
