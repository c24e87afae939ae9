/*
 * Request body for publishing a work: ids for the user, the type and the classification,
 * descriptive text fields, a numeric price and six image slots.
 */
package com.syrovio.unbounded.bean;

import com.google.gson.annotations.SerializedName;

public interface HttpPublishWrapper {
	
	public static class PublishRequest{
		/**
		 * These fields have no access modifier, so only classes in this package can assign them
		 * directly.
		 */
		@SerializedName("user_id")
		String user_id;
		@SerializedName("create_type_id")
		String create_type_id;
		@SerializedName("create_classify_id")
		String create_classify_id;
		@SerializedName("name")
		String name;
		@SerializedName("author")
		String author;
		@SerializedName("size")
		String size;
		@SerializedName("year")
		String year;
		@SerializedName("intro")
		String intro;
		@SerializedName("price")
		double price;
		@SerializedName("image1")
		String image1;
		@SerializedName("image2")
		String image2;
		@SerializedName("image3")
		String image3;
		@SerializedName("image4")
		String image4;
		@SerializedName("image5")
		String image5;
		@SerializedName("image6")
		String  image6;
	}
}
