/*
 * Models a paged call for works: Request.request posts page, per-page count, type id and create
 * type id to a URL chosen by the caller, and the reply parses into Response. ResultEntity carries
 * the paging numbers and a data list of DataEntity works, each with counts, author and user fields
 * and two ImageEntity images. The result, work and image types are Serializable, so a parsed page
 * or a single work can be kept with Java serialization.
 */
package com.syrovio.unbounded.bean.http_request;

import com.syrovio.unbounded.bean.BaseResponse;
import com.google.gson.annotations.SerializedName;
import com.talvovan.httpmanager.DataCallBack;
import com.talvovan.httpmanager.HttpManager;

import java.io.Serializable;
import java.util.List;

public interface OpusRequest {

	class Request extends BaseLoginedRequest {

        public int page;
		public String type_id;
		public int perPage;
		/**
		 * Sent as create_type_id, so this holds a create type id despite the field name.
		 */
		@SerializedName("create_type_id")
		public String createId;

		/**
		 * Unlike the other requests here, the URL comes from the caller. userId is also
		 * overwritten with the given value, replacing the current user id the base class set at
		 * construction.
		 */
		public static void request(String url, String userId, String typeId, int perPage, int page,
                                   String createId, DataCallBack<Response> data) {
			Request request = new Request();
			request.type_id = typeId;
			request.perPage = perPage;
			request.page = page;
			request.userId = userId;
			request.createId = createId;
			HttpManager.requestPost(url, request, Response.class, data);
		}
	}

	class Response extends BaseResponse {

		public ResultEntity result;
	}

	class ResultEntity implements Serializable {

        private static final long serialVersionUID = 1917660262684582199L;

		/**
		 * Paging numbers come straight from the server and are not checked against the size of
		 * data.
		 */
		@SerializedName("current_page")
		public int currentPage;
		@SerializedName("total_page")
		public int totalPage;
		@SerializedName("per_page")
		public int perPage;
		@SerializedName("total")
		public int total;
		@SerializedName("last_page")
		public int lastPage;
		@SerializedName("data")
		public List<DataEntity> data;

	}

	class DataEntity implements Serializable {

		@SerializedName("id")
		public int id;
		// 创作id
		@SerializedName("create_id")
		public String createId;
		// 作品标题名称
		@SerializedName("name")
		public String name;

		@SerializedName("type")
		public int type;

		// 头像url
		@SerializedName("header_Img")
		public String headerImg;
		@SerializedName("share_url")
		public String shareUrl;
		public String updated;
		@SerializedName("reads_num")
		public String readsNum;
		@SerializedName("collect_num")
		public String collectNum;
		// 转发数
		@SerializedName("forward_num")
		public String forwardNum;

        // 是否点赞
		@SerializedName("is_dig")
		public int isDig;
		@SerializedName("message_id")
		public String messageId;

		/**
		 * Timestamps here are ints, while updated holds a separate string form.
		 */
		@SerializedName("updated_at")
		public int updatedAt;
		@SerializedName("created_at")
		public int createdAt;
		// 用户作品简介
		@SerializedName("body")
		public String body;
		@SerializedName("state")
		public int state;
		// 用户类别名称
		@SerializedName("user_type_name")
		public String userTypeName;
		// 用户昵称
        @SerializedName("nick_name")
		public String nickName;
        // 作者名字
		public String author;
		/**
		 * Counts such as digNum, readsNum and collectNum arrive as strings, so they need parsing
		 * before any arithmetic.
		 */
		@SerializedName("dig_num")
		public String digNum;
		@SerializedName("forwardby")
		public String forwardby;
		@SerializedName("user_id")
		public String userId;

        /**
         * image_master and image_master_thumbnail have no annotation, so their field names serve
         * as the JSON keys directly.
         */
        public ImageEntity image_master;
		public ImageEntity image_master_thumbnail;
		public String size;
		public String price;

	}

	class ImageEntity implements Serializable {

        private static final long serialVersionUID = 2459455371339598962L;

		@SerializedName("image_url")
		public String imageUrl;
		@SerializedName("image_width")
		public int imageWidth;
		@SerializedName("image_height")
		public int imageHeight;

		@Override
		public String toString() {
			return "ImageMasterEntity " +
					"[imageUrl=" + imageUrl +
					", imageWidth=" + imageWidth +
					", imageHeight=" + imageHeight +
					"]";
		}
	}
}
