/*
 * A base fragment that pages through a feed of posts fetched by HTTP POST and shows them in a
 * pull-to-refresh XListView. onCreateView builds the row adapter, wires the refresh and load-more
 * gestures, and starts the first download; downLoadData posts a Request with page size, page
 * number and getSelectedId(), and its callback ends in getData or getDataFail. isRefreshing makes
 * refresh and load-more gestures do nothing while a download is in flight, and mIsGetDataByRefresh
 * makes the next response replace the list instead of appending to it. Subclasses supply the URL
 * and can change the row layout, first-page values, selected id and click handling. The nested
 * Response types map the server's JSON by their Gson names.
 */
package com.syrovio.unbounded.framework.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.bean.BaseResponse;
import com.syrovio.unbounded.bean.UserInfo;
import com.syrovio.unbounded.bean.http_request.BaseLoginedRequest;
import com.syrovio.unbounded.dynamic.DynamicDetailsActivity;
import com.syrovio.unbounded.dynamic.OpusActivity;
import com.syrovio.unbounded.framework.BaseFragment;
import com.syrovio.unbounded.utils.MoneyUtils;
import com.syrovio.unbounded.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.common.adatper.CommonAdapter;
import com.common.adatper.ViewHolder;
import com.common.xlistview.XListView;
import com.google.gson.annotations.SerializedName;
import com.talvovan.httpmanager.DataCallBack;
import com.talvovan.httpmanager.HttpManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicFragment<T, V extends BaseDynamicFragment.Response> extends BaseFragment{
	private static final String TAG = "DynamicFragment";
	/**
	 * Backing list shared with mAdapter; it is only changed in getData, which calls
	 * notifyDataSetChanged after appending.
	 */
	private List<Response.ResultEntity.DataEntity> mDataList = new ArrayList<Response.ResultEntity.DataEntity>();
	private CommonAdapter<Response.ResultEntity.DataEntity> mAdapter;
	private XListView mListView;
	private String mDownLoadUrl;
	private int perPage = DEFAULT_PER_PAGE_ALL;
	/**
	 * Page number to ask for on the next load-more: downLoadData sets it to the requested page and
	 * a successful response with data adds one, so page 1 loaded leads to page 2 being requested
	 * next.
	 */
	private int mLastPage = 2;
	/**
	 * True from the start of a download until getData or getDataFail runs; doRefresh and
	 * doLoadMore do nothing while it is set.
	 */
	private boolean isRefreshing = false;
	/**
	 * Set only by doRefresh, so the list is cleared when that refresh's response arrives rather
	 * than before, keeping old rows visible during the request.
	 */
	private boolean mIsGetDataByRefresh = false;

	public BaseDynamicFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.opus_fragment,container,false);
		mAdapter = new CommonAdapter<Response.ResultEntity.DataEntity>(mContext, mDataList, getItemLayoutId()) {

			@Override
			public void convert(ViewHolder helper, Response.ResultEntity.DataEntity item, int position) {
				// Rows are recycled and the image-post branch below hides these two views, so they
				// are made visible again before each bind.
				helper.getView(R.id.like_view).setVisibility(View.VISIBLE);
				helper.getView(R.id.descrip_view).setVisibility(View.VISIBLE);

				helper.setText(R.id.like_view, item.digNum);
				helper.setText(R.id.name_view, item.nickName);
				helper.setText(R.id.time_view, item.createdStr);
				helper.setText(R.id.forward_number_view, item.forwardNum);
				helper.setText(R.id.author_type, item.userTypeName);
				CircleImageView avatarView = (CircleImageView) helper.getView(R.id.avatar_view) ;
				Glide.with(BaseDynamicFragment.this).load(item.headerImg) .into(avatarView);
				ImageView mainImageView = (ImageView) helper.getView(R.id.main_image_view);
				// A post about a work shows it as "name/author/size", e.g. name "A", author "B",
				// size "50x60" gives "A/B/50x60", plus its formatted price and master thumbnail.
				if(item.create != null){
					StringBuilder sb = new StringBuilder();
					sb.append(item.create.name).append("/").append(item.create.author).append("/").append(item.create.size);
					helper.setText(R.id.descrip_view, sb.toString());
					helper.setText(R.id.author_view, item.create.name);
					helper.setText(R.id.price_view, MoneyUtils.getFormatmoney(item.create.price));
					Response.ResultEntity.DataEntity.CreateEntity.ImageMasterThumbnailEntity imageMasterThumbnail = item.create.imageMasterThumbnail;
					Glide.with(BaseDynamicFragment.this).load(imageMasterThumbnail.imageUrl).into(mainImageView);
				}

				// only the first image is shown
				if(item.imageData != null){
					// The loop breaks after its first pass, so only the first image is used and an
					// empty list leaves the row unchanged; an image post shows its body text in
					// author_view and hides the like count and description.
					for(Response.ImageEntity imageEntity: item.imageData){
						Glide.with(BaseDynamicFragment.this).load(imageEntity.thumbnailUrl).into(mainImageView);
						helper.setText(R.id.author_view, item.body);
						helper.getView(R.id.like_view).setVisibility(View.GONE);
						helper.getView(R.id.descrip_view).setVisibility(View.GONE);
						break;
					}
				}

				// This block runs last, so a forwarded post's image replaces any image set above;
				// images are used only when the forwarded post has no work, otherwise the
				// forwarded work's text, price and thumbnail are shown.
				if(item.forwardEntity != null){
					if(item.forwardEntity.imageData != null && item.forwardEntity.create == null){
						for(Response.ImageEntity imageEntity: item.forwardEntity.imageData){
							Glide.with(BaseDynamicFragment.this).load(imageEntity.thumbnailUrl).into(mainImageView);
							break;
						}
					}else if(item.forwardEntity != null && item.forwardEntity.create != null){
						StringBuilder sb = new StringBuilder();
						sb.append(item.forwardEntity.create.name).append("/").append(item.forwardEntity.create.author).append("/").append(item.forwardEntity.create.size);
						helper.setText(R.id.descrip_view, sb.toString());
						helper.setText(R.id.author_view, item.forwardEntity.create.name);
						helper.setText(R.id.price_view, MoneyUtils.getFormatmoney(item.forwardEntity.create.price));
						Response.ResultEntity.DataEntity.CreateEntity.ImageMasterThumbnailEntity imageMasterThumbnail = item.forwardEntity.create.imageMasterThumbnail;
						Glide.with(BaseDynamicFragment.this).load(imageMasterThumbnail.imageUrl).into(mainImageView);
					}
				}
			}

		};

		mListView = (XListView) view.findViewById(R.id.list_data);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				doRefresh();
			}

			@Override
			public void onLoadMore() {
				doLoadMore();
			}

		});
		// downLoadData calls getDownloadUrl itself on every request, so this stored copy is not
		// what is sent.
		mDownLoadUrl = getDownloadUrl();
		// Set before the first download so a pull gesture during the initial load is ignored.
		isRefreshing = true;
		downLoadData(getDefaultPerPage(),getDefaultPage());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header view, so adapter positions are shifted by one
                BaseDynamicFragment.this.onItemClick(mListView,position - 1,mAdapter.getItem(position - 1));
            }
        });
		return view;
	}

	/**
	 * Always asks for page 1 with 10 items via the constants, not getDefaultPage or
	 * getDefaultPerPage, so overriding those changes only the first load.
	 */
	private void doRefresh(){
		if(!isRefreshing){
			isRefreshing = true;
			mIsGetDataByRefresh = true;
			downLoadData(DEFAULT_PER_PAGE_ALL,DEFAULT_CURRENT_PAGE_ALL);
		}
	}

	/**
	 * Posts with an image list open the details screen with the whole entity; all others are
	 * treated as works and open by createId.
	 */
	protected void onItemClick(XListView list,int position,Response.ResultEntity.DataEntity data){
        if(data.imageData != null){
            DynamicDetailsActivity.startActivity(getActivity(),data);
        }else {
            OpusActivity.startActivity(getActivity(),data.createId);
        }
    }

	/**
	 * Requests mLastPage unless a download is already running; the flag is cleared by either
	 * callback.
	 */
	private void doLoadMore(){
		if(!isRefreshing){
			isRefreshing = true;
			getNextPage();
		}
	}

	/**
	 * Page size of the first download only; later refreshes and load-mores use
	 * DEFAULT_PER_PAGE_ALL.
	 */
	public int getDefaultPerPage(){
		return DEFAULT_PER_PAGE_ALL;
	}

	public int getDefaultPage(){
		return DEFAULT_CURRENT_PAGE_ALL;
	}

	/**
	 * Sent as select_id in every request; subclasses return an id to filter the feed.
	 */
	public String getSelectedId(){
		return null;
	}

  protected void onConvert(ViewHolder helper,Response.ResultEntity.DataEntity item,int position){}

	/**
	 * Records the requested page in mLastPage before the request, so a failed or empty response
	 * leaves it there and the next load-more asks for the same page again.
	 */
	public void downLoadData(int perPage, int pageNum) {
		this.perPage = perPage;
		mLastPage = pageNum;
		Request request = new Request(perPage, pageNum, getSelectedId());
		HttpManager.requestPost(getDownloadUrl(), request,Response.class,new DataCallBack<Response>(){

            @Override
            public void onDataCallback(Response response) {
                getData(response);
            }

            @Override
            public void onError(String msg) {
                getDataFail();
            }
        });
	}

	/**
	 * Both list indicators are stopped and the busy flag cleared before any check, so the list is
	 * usable again whatever the response holds.
	 */
	private void getData(Response response) {
		mListView.stopLoadMore();
		mListView.stopRefresh();
		isRefreshing = false;
		// The clear happens before the success check, so a refresh whose response is not
		// successful still leaves the list empty.
		if(mIsGetDataByRefresh){
			mDataList.clear();
			mIsGetDataByRefresh = false;
		}
		if (response.isSuccessful()) {
			// Only a successful response with a non-null data list advances the page; an empty
			// list still advances it and adds no rows.
			if(response.result.data != null){
				mLastPage ++;
				mDataList.addAll(response.result.data);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Called from the request's onError; the list keeps its rows, mIsGetDataByRefresh stays set,
	 * and mLastPage keeps the page that failed.
	 */
	public void getDataFail() {
		isRefreshing = false;
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}
	protected int getItemLayoutId(){
		return R.layout.item_dynamic_content;
	}

	/**
	 * Base value is empty; subclasses return the endpoint that the POST is sent to.
	 */
	protected String getDownloadUrl(){
		return "";
	}

	/**
	 * Uses the constant page size of 10 and the page after the last successful one.
	 */
	public void getNextPage() {
			downLoadData(DEFAULT_PER_PAGE_ALL, mLastPage);
	}

	/**
	 * Top-level reply; success is decided by BaseResponse.isSuccessful, and result holds the
	 * paging fields and the page's rows.
	 */
	public static  class Response extends BaseResponse implements Serializable {
		private static final long serialVersionUID = 6267168032914017402L;
		@SerializedName("result")
		public ResultEntity result;

		public static class ResultEntity implements Serializable {
			private static final long serialVersionUID = 1917660262684582199L;
			@SerializedName("total")
			public int total;
			@SerializedName("per_page")
			public int perPage;
			@SerializedName("current_page")
			public int currentPage;
			@SerializedName("last_page")
			public int lastPage;
			@SerializedName("next_page_url")
			public String nextPageUrl;
			@SerializedName("prev_page_url")
			public Object prevPageUrl;
			@SerializedName("from")
			public int from;
			@SerializedName("to")
			public int to;
			@SerializedName("total_page")
			public int totalPage;
			/**
			 * Rows of one page, appended to mDataList by getData; may be null, in which case
			 * nothing is added.
			 */
			@SerializedName("data")
			public List<DataEntity> data;

			@Override
			public String toString() {
				return "ResultEntity [total=" + total + ", perPage=" + perPage + ", currentPage=" + currentPage + ", lastPage="
						+ lastPage + ", nextPageUrl=" + nextPageUrl + ", prevPageUrl=" + prevPageUrl + ", from=" + from + ", to="
						+ to + ", totalPage=" + totalPage + ", data=" + data;
			}	

			/**
			 * One feed post; it can carry a work (create), an image list, or a forwarded post
			 * (forwardEntity), and the adapter picks its display from which are non-null.
			 */
			public static class DataEntity implements Serializable {
				private static final long serialVersionUID = 2079123066751744114L;
				@SerializedName("id")
				public int id;
				@SerializedName("message_id")
				public String messageId;
				@SerializedName("user_id")
				public String userId;
				@SerializedName("create_id")
				public String createId;
				@SerializedName("create_classify_name")
				public String classifyName;
				public String author;
				public String transaction;
				public String year;
				public ImageEntity imageMaster;
				public ImageEntity thumbnail;
				@SerializedName("header_Img")
				public String headerImg;
				/**
				 * JSON key image_master is read into the bean package's ImageEntity type, not the
				 * nested Response.ImageEntity.
				 */
				@SerializedName("image_master")
				public com.syrovio.unbounded.bean.ImageEntity imageEntity;
				public String size;
				public String price;
				@SerializedName("forwardby")
				public String forwardby;

				@SerializedName("body")
				public String body;
				@SerializedName("type")
				public int type;
				@SerializedName("collect_num")
				public int collectNum;
				public String updated;
				@SerializedName("state")
				public int state;
				@SerializedName("created_at")
				public int createdAt;
				@SerializedName("updated_at")
				public int updatedAt;
				@SerializedName("nick_name")
				public String nickName;

				@SerializedName("user_type_name")
				public String userTypeName;
				@SerializedName("share_url")
				public String shareUrl;
				@SerializedName("create")
				public CreateEntity create;
				/**
				 * Like and forward counts are strings because they are passed straight to setText.
				 */
				@SerializedName("dig_num")
				public String digNum;
				@SerializedName("forward_num")
				public String forwardNum;
				@SerializedName("is_dig")
				public int isDig;
				@SerializedName("reads_num")
				public int readsNum;
				@SerializedName("created_str")
				public String createdStr;
				/**
				 * Non-null here is what routes a click to the details screen instead of the work
				 * screen.
				 */
				@SerializedName("image")
				public List<ImageEntity> imageData;
				@SerializedName("message")
				public ForwardEntity forwardEntity;
				@SerializedName("userInfo")
				public UserInfo userInfo;


				@Override
				public String toString() {
					return "DataEntity [id=" + id + ", messageId=" + messageId + ", userId=" + userId + ", createId="
							+ createId + ", forwardby=" + forwardby + ", body=" + body + ", type=" + type + ", state=" + state
							+ ", createdAt=" + createdAt + ", updatedAt=" + updatedAt 
							+ ", nickName=" + nickName + ", userTypeName=" + userTypeName + ", headerImg=" + headerImg + ", shareUrl="
							+ shareUrl + ", create=" + create + ", digNum=" + digNum + ", forwardNum=" + forwardNum + ", isDig="
							+ isDig + ", readsNum=" + readsNum + ", createdStr=" + createdStr;
				}

				/**
				 * A work attached to a post; the adapter reads its name, author, size, price and
				 * imageMasterThumbnail.
				 */
				public static class CreateEntity implements Serializable {
					private static final long serialVersionUID = -1947018237791403532L;
					@SerializedName("create_id")
					public String createId;
					@SerializedName("name")
					public String name;
					@SerializedName("size")
					public String size;
					@SerializedName("author")
					public String author;
					@SerializedName("year")
					public String year;
					@SerializedName("intro")
					public String intro;
					@SerializedName("state")
					public String state;
					@SerializedName("create_type_id")
					public String createTypeId;
					/**
					 * Kept as a string and formatted by MoneyUtils.getFormatmoney before display.
					 */
					@SerializedName("price")
					public String price;
					@SerializedName("collect_num")
					public String collectNum;
					@SerializedName("dig_num")
					public String digNum;
					@SerializedName("reads_num")
					public String readsNum;
					@SerializedName("updated")
					public String updated;
					@SerializedName("create_classify_id")
					public String createClassifyId;
					@SerializedName("create_clasify_name")
					public String createClasifyName;
					@SerializedName("image_master")
					public ImageMasterEntity imageMaster;
					/**
					 * The adapter loads imageUrl from this object whenever create is present.
					 */
					@SerializedName("image_master_thumbnail")
					public ImageMasterThumbnailEntity imageMasterThumbnail;


					@Override
					public String toString() {
						return "CreateEntity [createId=" + createId + ", name=" + name + ", size=" + size + ", author="
								+ author + ", year=" + year + ", intro=" + intro + ", state=" + state + ", createTypeId="
								+ createTypeId + ", price=" + price + ", collectNum=" + collectNum + ", digNum=" + digNum
								+ ", readsNum=" + readsNum + ", updated=" + updated + ", createClassifyId=" + createClassifyId
								+ ", createClasifyName=" + createClasifyName + ", imageMaster=" + imageMaster
								+ ", imageMasterThumbnail=" + imageMasterThumbnail + "]";
					}


					public static class ImageMasterEntity implements Serializable {
						private static final long serialVersionUID = 2459455371339598962L;
						@SerializedName("image_url")
						public String imageUrl;
						@SerializedName("image_width")
						public int imageWidth;
						@SerializedName("image_height")
						public int imageHeight;
						@Override
						public String toString() {
							return "ImageMasterEntity [imageUrl=" + imageUrl + ", imageWidth=" + imageWidth + ", imageHeight="
									+ imageHeight + "]";
						}
					}

					public static class ImageMasterThumbnailEntity implements Serializable {
						private static final long serialVersionUID = 7021411612228358282L;
						@SerializedName("image_url")
						public String imageUrl;
						@SerializedName("image_width")
						public int imageWidth;
						@SerializedName("image_height")
						public int imageHeight;

						@Override
						public String toString() {
							return "ImageMasterThumbnailEntity [imageUrl=" + imageUrl + ", imageWidth=" + imageWidth + ", imageHeight="
									+ imageHeight;
						}
					}
				}

				/**
				 * A post embedded in another post; note its work is read from the JSON key
				 * "creates", unlike the "create" key of DataEntity.
				 */
				public static class ForwardEntity implements Serializable {
					private static final long serialVersionUID = 591030783332565199L;
					@SerializedName("id")
					public int id;
					@SerializedName("message_id")
					public String messageId;
					@SerializedName("user_id")
					public String userId;
					@SerializedName("create_id")
					public String createId;
					@SerializedName("forwardby")
					public String forwardby;
					@SerializedName("body")
					public String body;
					@SerializedName("type")
					public int type;

					@SerializedName("state")
					public int state;
					@SerializedName("created_at")
					public int createdAt;
					@SerializedName("updated_at")
					public int updatedAt;
					@SerializedName("nick_name")
					public String nickName;

					@SerializedName("user_type_name")
					public String userTypeName;
					@SerializedName("share_url")
					public String shareUrl;
					@SerializedName("creates")
					public CreateEntity create;
					@SerializedName("dig_num")
					public String digNum;
					@SerializedName("forward_num")
					public String forwardNum;
					@SerializedName("is_dig")
					public int isDig;
					@SerializedName("reads_num")
					public String readsNum;
					@SerializedName("created_str")
					public String createdStr;
					/**
					 * Only the first entry's thumbnailUrl is used, and only when create is null.
					 */
					@SerializedName("image")
					public List<ImageEntity> imageData;

					@SerializedName("header_Img")
					public String headerImg;
				}

			}
		}

		/**
		 * 图片实体
		 */
		public static class ImageEntity implements Serializable{
			private static final long serialVersionUID = 973706436354080012L;
			/**
			 * Values of is_master: MASTER marks the main image and DETAIL the others.
			 */
			public static int MASTER = 1;
			public static int DETAIL = 0;

			@SerializedName("is_master")
			public int masterType;
			@SerializedName("pic_url")
			public String masterUrl;
			/**
			 * The adapter shows this thumbnail URL, not masterUrl.
			 */
			@SerializedName("pic_url_thumbnail")
			public String thumbnailUrl;
		}
	}


	/**
	 * Body of the feed POST; the login fields come from BaseLoginedRequest.
	 */
	private static class Request extends BaseLoginedRequest {
		@SerializedName("per_page")
		public int perPage;
		@SerializedName("page")
		public int page;
		/**
		 * Holds getSelectedId(), which is null in the base class.
		 */
		@SerializedName("select_id")
		public String selectedId;

		public Request(int perPage, int page,String selectedId) {
			this.perPage = perPage;
			this.page = page;
			this.selectedId = selectedId;
		}
	}

	/**
	 * Page numbers start at 1; every refresh goes back to this page.
	 */
	public static final int DEFAULT_CURRENT_PAGE_ALL = 1;
	/**
	 * Page size used by the first load unless getDefaultPerPage is overridden, and by every
	 * refresh and load-more.
	 */
	public static final int DEFAULT_PER_PAGE_ALL = 10;
}
