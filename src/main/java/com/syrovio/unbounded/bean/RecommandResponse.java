/*
 * Models a paged recommendation query. Request adds a type id and paging to a logged-in request,
 * and Response wraps a ResultEntity that holds paging counts, the available types and the current
 * type's content. That content lists users as DataEntity, each with its own list of
 * SubcontentEntity items whose images use the nested ImageEntity.
 */
package com.syrovio.unbounded.bean;

import com.syrovio.unbounded.bean.http_request.BaseLoginedRequest;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public interface RecommandResponse {
	public static class Request extends BaseLoginedRequest {

		@SerializedName("type_id")
		public String typeId;
		@SerializedName("per_page")
		public int perPage;
		@SerializedName("page")
		public int page;
	}
	
	public static class Response extends BaseResponse {
		@SerializedName("result")
		public ResultEntity result;
	}
	
	/**
	 * Repeats the paging fields of BaseResultEntity instead of extending it.
	 */
	public static class ResultEntity {

		@SerializedName("current_page")
		public int currentPage;
		@SerializedName("per_page")
		public int perPage;
		@SerializedName("total_page")
		public int totalPage;
		@SerializedName("type_list")
		public List<TypeListEntity> typeList;
		@SerializedName("content")
		public ContentEntity content;
	}
	
	public static class TypeListEntity {

		@SerializedName("type_id")
		public String typeId;
		@SerializedName("type_name")
		public String typeName;
	}
	
	/**
	 * The types this class holds (DataEntity, SubcontentEntity and the nested ImageEntity) also
	 * implement Serializable.
	 */
	public static class ContentEntity implements Serializable{

		@SerializedName("current_type_name")
		public String currentTypeName;
		@SerializedName("data")
		public List<DataEntity> data;
	}
	
	public static class DataEntity implements Serializable{

		@SerializedName("user_id")
		public String userId;
		@SerializedName("headerImg")
		public String headerImg;
		@SerializedName("nick_name")
		public String nickName;
		@SerializedName("per_V_info")
		public String perVInfo;
		@SerializedName("user_type_name")
		public String userTypeName;
		@SerializedName("city")
		public String city;
		@SerializedName("create_num")
		public int createNum;
		@SerializedName("subcontent")
		public List<SubcontentEntity> subcontent;
		@SerializedName("follow")
		public int follow;

		/**
		 * Any positive follow value counts as followed: 1 gives true, while 0 or a negative value
		 * gives false.
		 */
		public boolean isFollow() {
			return follow > 0 ;
		}
	}
	
	public static class SubcontentEntity implements Serializable{

		@SerializedName("image_master_thumbnail")
		public ImageEntity imageMasterThumbnail;
		@SerializedName("image_master")
		public ImageEntity imageMaster;
		@SerializedName("create_id")
		public String createId;
		@SerializedName("collects_number")
		public int collectsNumber;
		@SerializedName("digs_number")
		public int digsNumber;

	}
	
	/**
	 * Within this interface, this nested type is used in place of the package's top-level
	 * ImageEntity, and it reads image_width and image_height rather than width and height.
	 */
	public static class ImageEntity implements Serializable{

		@SerializedName("image_width")
		public int imageWidth;
		@SerializedName("image_height")
		public int imageHeight;
		@SerializedName("image_url")
		public String imageUrl;

	}
}
