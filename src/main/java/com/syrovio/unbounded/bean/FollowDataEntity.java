/*
 * One followed user in a follow list, with an image, a nickname, a follow id and counts, plus a
 * nested Credentials object read from the check_V key.
 */
package com.syrovio.unbounded.bean;

import com.google.gson.annotations.SerializedName;

public class FollowDataEntity {

	@SerializedName("headerImg")
	public String headImage;
	@SerializedName("nick_name")
	public String nickName;
	@SerializedName("follow_id")
	public String followId;
	@SerializedName("follow_num")
	public int followNum;
	@SerializedName("create_num")
	public int createNum;
	@SerializedName("check_V")
	public Credentials credentials;
}
