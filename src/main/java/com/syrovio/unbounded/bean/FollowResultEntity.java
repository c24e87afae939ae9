/*
 * Inherits the paging fields and adds the page's follow entries, read from the data key.
 */
package com.syrovio.unbounded.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FollowResultEntity extends BaseResultEntity {

	@SerializedName("data")
	public List<FollowDataEntity> mData;
}
