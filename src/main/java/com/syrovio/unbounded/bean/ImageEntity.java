/*
 * Image width, height and URL, read from the keys width, height and image_url.
 */
package com.syrovio.unbounded.bean;

import com.google.gson.annotations.SerializedName;

public class ImageEntity {
	
	@SerializedName("width")
	public int width;
	@SerializedName("height")
	public int height;
	@SerializedName("image_url")
	public String imageUrl;
}
