/*
 * Paging metadata shared by list results: the current page, the page size and the total page
 * count.
 */
package com.syrovio.unbounded.bean;

import com.google.gson.annotations.SerializedName;

public class BaseResultEntity {

	@SerializedName("current_page")
	public int currentPage;
	@SerializedName("per_page")
	public int perPage;
	@SerializedName("total_page")
	public int totalPage;
}
