/*
 * Binds a list of feed entries (ShowOnlyTrend.Data) to rows inflated from trend_home_item and
 * handles taps inside those rows. update replaces the backing list, and getView reuses recycled
 * rows through a cached Holder, rebinding the avatar, texts, like state, forwarded content and a
 * one-to-five image grid for the entry at each position. Every clickable view carries its entry as
 * a tag keyed by that view's own id, so each shared listener instance can serve all rows by
 * reading v.getTag(v.getId()). Liking changes the entry locally before the request is sent.
 * Deleting removes the entry only after the server succeeds, and share or comment open one of two
 * activities depending on whether the entry carries a create record.
 */
package com.syrovio.unbounded.activity.trend;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.BitmapTransformerFactory;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.AddDigDynamic;
import com.syrovio.unbounded.common.net.model.DeleteDynamic;
import com.syrovio.unbounded.common.net.model.ShowAllTrend;
import com.syrovio.unbounded.common.net.model.ShowOnlyTrend;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.AvatarUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.activity.PhotoViewActivity;

public class DynamicAdapter extends BaseAdapter {

	/**
	 * The only backing list. update clears and refills this same instance, and delete removes from
	 * it directly, so getCount and getItem always read the current contents.
	 */
	private ArrayList<ShowOnlyTrend.Data> datas = new ArrayList<ShowOnlyTrend.Data>();

	/**
	 * A single circle transformer shared by every row's avatar.
	 */
	BitmapTransformerFactory.CircleBitmapTransformer transformer = new BitmapTransformerFactory.CircleBitmapTransformer();

	/**
	 * Used to inflate rows, resolve format strings and start the image viewer and share/comment
	 * activities.
	 */
	private Activity context;

	private DialogUtil dialogUtil = new DialogUtil();

	public DynamicAdapter(Activity context) {
		this.context = context;
	}

	/**
	 * The caller's list object is not kept: its elements are copied into the backing list after
	 * the old ones are cleared. An empty list empties the feed.
	 */
	public void update(List<ShowOnlyTrend.Data> datas) {
		this.datas.clear();
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ShowOnlyTrend.Data getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids shift for all later rows once an entry is deleted.
		return position;
	}
	
	/**
	 * Opens the full-screen viewer. The plain tag holds the tapped thumbnail's index (0 to 4) and
	 * the keyed tag holds the entry. Tapping the third thumbnail of a three-image entry, for
	 * example, passes index 2 together with all three pic_url values. If no image source matches,
	 * the list stays empty but the viewer is still started.
	 */
	private OnClickListener imgClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			ShowOnlyTrend.Data item = (ShowOnlyTrend.Data) v
					.getTag(v.getId());
			ArrayList<String> images = new ArrayList<String>();
			// The create record is checked first, so a create entry always yields exactly one
			// image, its master image URL, even if image lists also exist.
			if (item.create != null
					|| ( item.message != null && item.message.create != null) ) {
				ImageMaster imageMaster ;
				if (item.create != null) {
					imageMaster = item.create.image_master_thumbnail;
				} else {
					imageMaster = item.message.create.image_master_thumbnail;
				}
				images.add(imageMaster.image_url);
			} else if(item.image != null || (item.message != null && item.message.image != null )) {
				// An own image list that exists but is empty falls through to the forwarded
				// message's images.
				if (item.image != null && item.image.size() > 0) {
					for (ShowAllTrend.Image image : item.image) {
						images.add(image.pic_url);
					}
				} else {
					for(ShowAllTrend.Image image : item.message.image) {
						images.add(image.pic_url);
					}
				}
			}
			// open big image
			context.startActivity(PhotoViewActivity.createIntent(context,
					images, position));
		}
	};
	
	/**
	 * Updates the like optimistically. A positive is_dig counts as liked, so the count is lowered
	 * but never below 0. Otherwise the count is raised. (is_dig + 1) % 2 then flips 0 to 1 and 1
	 * to 0. notifyDataSetChanged redraws the heart and count, and addDig sends the request, whose
	 * error handler undoes this.
	 */
	private OnClickListener digClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			ShowOnlyTrend.Data item = (ShowOnlyTrend.Data) v
					.getTag(v.getId());
			//update ui
			if (item.is_dig > 0 ) {
				item.dig_num = String.valueOf(Integer.parseInt(item.dig_num) - 1 < 0 ? 0 : Integer.parseInt(item.dig_num) - 1);
			} else {
				item.dig_num = String.valueOf(Integer.parseInt(item.dig_num) + 1);
			}
			item.is_dig = (item.is_dig + 1 ) % 2;
			notifyDataSetChanged();
			
			addDig(item);
		}
	};
	
	/**
	 * Only attached to the delete view, which getView shows just for entries that pass its owner
	 * check.
	 */
	private OnClickListener deleteClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			ShowOnlyTrend.Data item = (ShowOnlyTrend.Data) v
					.getTag(v.getId());
			delete(item);
		}
	};
	
	/**
	 * Share and comment lead to the same method. The flag is true here and false for comment.
	 */
	private OnClickListener shareClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			ShowOnlyTrend.Data item = (ShowOnlyTrend.Data) v
					.getTag(v.getId());
			//share
			shareAndComment(item,true);
		}
	};
	
	private OnClickListener commentClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			ShowOnlyTrend.Data item = (ShowOnlyTrend.Data) v
					.getTag(v.getId());
			shareAndComment(item,false);
		}
	};
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ShowOnlyTrend.Data item = getItem(position);

		Holder holder = null;
		// Views are looked up once per inflated row and cached in the Holder stored as the row's
		// tag. Because rows are recycled, every value and visibility below must be set on every
		// call, or a reused row would keep the previous entry's state.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.trend_home_item, null);
			holder = new Holder();

			holder.avatar_view = (RecyclingImageView) convertView
					.findViewById(R.id.avatar_view);
			holder.name_view = (TextView) convertView
					.findViewById(R.id.name_view);
			holder.user_type_name = (TextView) convertView
					.findViewById(R.id.user_type_name);
			holder.guan_zhu_view = (TextView) convertView
					.findViewById(R.id.guan_zhu_view);
			holder.message_detail = (TextView) convertView
					.findViewById(R.id.message_detail);
			holder.dig_num_view = (TextView) convertView
					.findViewById(R.id.dig_num_view);
			holder.delete = (TextView) convertView
					.findViewById(R.id.delete);
			holder.time_view = (TextView) convertView
					.findViewById(R.id.time_view);

			holder.share = (TextView) convertView.findViewById(R.id.share);
			holder.good = (TextView) convertView.findViewById(R.id.good);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.size = (TextView) convertView.findViewById(R.id.size);
			holder.description = (TextView) convertView
					.findViewById(R.id.description);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.body = (TextView) convertView.findViewById(R.id.body);

			holder.good_root = (RelativeLayout) convertView
					.findViewById(R.id.good_root);
			holder.share_root = (RelativeLayout) convertView
					.findViewById(R.id.share_root);
			holder.comment_root = (RelativeLayout) convertView
					.findViewById(R.id.comment_root);

			holder.detail_root = (LinearLayout) convertView
					.findViewById(R.id.detail_root);

			holder.image_root1 = (LinearLayout) convertView
					.findViewById(R.id.image_root1);
			holder.image_root2 = (LinearLayout) convertView
					.findViewById(R.id.image_root2);
			holder.image_root3 = (LinearLayout) convertView
					.findViewById(R.id.image_root3);
			holder.image_root4 = (LinearLayout) convertView
					.findViewById(R.id.image_root4);
			holder.image_root5 = (LinearLayout) convertView
					.findViewById(R.id.image_root5);

			holder.image_root1_1 = (RecyclingImageView) convertView
					.findViewById(R.id.image_root1_1);

			holder.image_root2_1 = (RecyclingImageView) convertView
					.findViewById(R.id.image_root2_1);
			holder.image_root2_2 = (RecyclingImageView) convertView
					.findViewById(R.id.image_root2_2);

			holder.image_root3_1 = (RecyclingImageView) convertView
					.findViewById(R.id.image_root3_1);
			holder.image_root3_2 = (RecyclingImageView) convertView
					.findViewById(R.id.image_root3_2);
			holder.image_root3_3 = (RecyclingImageView) convertView
					.findViewById(R.id.image_root3_3);

			holder.image_root4_1 = (RecyclingImageView) convertView
					.findViewById(R.id.image_root4_1);
			holder.image_root4_2 = (RecyclingImageView) convertView
					.findViewById(R.id.image_root4_2);
			holder.image_root4_3 = (RecyclingImageView) convertView
					.findViewById(R.id.image_root4_3);
			holder.image_root4_4 = (RecyclingImageView) convertView
					.findViewById(R.id.image_root4_4);

			holder.image_root5_1 = (RecyclingImageView) convertView
					.findViewById(R.id.image_root5_1);
			holder.image_root5_2 = (RecyclingImageView) convertView
					.findViewById(R.id.image_root5_2);
			holder.image_root5_3 = (RecyclingImageView) convertView
					.findViewById(R.id.image_root5_3);
			holder.image_root5_4 = (RecyclingImageView) convertView
					.findViewById(R.id.image_root5_4);
			holder.image_root5_5 = (RecyclingImageView) convertView
					.findViewById(R.id.image_root5_5);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Listeners and tags are reset on each call because a recycled view may now show a
		// different entry. The plain tag is the thumbnail's index into the viewer's image list,
		// and the keyed tag uses the view's own id so imgClick can fetch the entry.
		holder.image_root1_1.setOnClickListener(imgClick);
		holder.image_root1_1.setTag(0);
		holder.image_root1_1.setTag(R.id.image_root1_1, item);

		holder.image_root2_1.setOnClickListener(imgClick);
		holder.image_root2_1.setTag(0);
		holder.image_root2_1.setTag(R.id.image_root2_1, item);
		holder.image_root2_2.setOnClickListener(imgClick);
		holder.image_root2_2.setTag(1);
		holder.image_root2_2.setTag(R.id.image_root2_2, item);

		holder.image_root3_1.setOnClickListener(imgClick);
		holder.image_root3_1.setTag(0);
		holder.image_root3_1.setTag(R.id.image_root3_1, item);
		holder.image_root3_2.setOnClickListener(imgClick);
		holder.image_root3_2.setTag(1);
		holder.image_root3_2.setTag(R.id.image_root3_2, item);
		holder.image_root3_3.setOnClickListener(imgClick);
		holder.image_root3_3.setTag(2);
		holder.image_root3_3.setTag(R.id.image_root3_3, item);

		holder.image_root4_1.setOnClickListener(imgClick);
		holder.image_root4_1.setTag(0);
		holder.image_root4_1.setTag(R.id.image_root4_1, item);
		holder.image_root4_2.setOnClickListener(imgClick);
		holder.image_root4_2.setTag(1);
		holder.image_root4_2.setTag(R.id.image_root4_2, item);
		holder.image_root4_3.setOnClickListener(imgClick);
		holder.image_root4_3.setTag(2);
		holder.image_root4_3.setTag(R.id.image_root4_3, item);
		holder.image_root4_4.setOnClickListener(imgClick);
		holder.image_root4_4.setTag(3);
		holder.image_root4_4.setTag(R.id.image_root4_4, item);

		holder.image_root5_1.setOnClickListener(imgClick);
		holder.image_root5_1.setTag(0);
		holder.image_root5_1.setTag(R.id.image_root5_1, item);
		holder.image_root5_2.setOnClickListener(imgClick);
		holder.image_root5_2.setTag(1);
		holder.image_root5_2.setTag(R.id.image_root5_2, item);
		holder.image_root5_3.setOnClickListener(imgClick);
		holder.image_root5_3.setTag(2);
		holder.image_root5_3.setTag(R.id.image_root5_3, item);
		holder.image_root5_4.setOnClickListener(imgClick);
		holder.image_root5_4.setTag(3);
		holder.image_root5_4.setTag(R.id.image_root5_4, item);
		holder.image_root5_5.setOnClickListener(imgClick);
		holder.image_root5_5.setTag(4);
		holder.image_root5_5.setTag(R.id.image_root5_5, item);

		// The default avatar drawable is passed for both resource arguments, and the shared
		// transformer renders the image as a circle.
		holder.avatar_view.bind(item.header_Img,
				R.drawable.icon_avatar_default,
				R.drawable.icon_avatar_default,
				transformer);
		
		// Tapping the avatar is wired to the entry's user_id.
		AvatarUtils.bindClick(holder.avatar_view, item.user_id);

		holder.name_view.setText(item.nick_name);
		// The user type label collapses entirely when the entry has none, so it takes no space.
		if (!TextUtils.isEmpty(item.user_type_name)) {
			holder.user_type_name.setVisibility(View.VISIBLE);
			holder.user_type_name.setText(item.user_type_name);
		} else {
			holder.user_type_name.setVisibility(View.GONE);
		}

		holder.guan_zhu_view.setText(item.reads_num);
		// The like-count view and the detail block are always hidden in these rows.
		holder.dig_num_view.setVisibility(View.GONE);
		holder.detail_root.setVisibility(View.GONE);
		holder.time_view.setText(item.created_str);

		holder.share.setText(item.forward_num);
		holder.good.setText(item.dig_num);
		// The heart icon follows is_dig, so digClick's notifyDataSetChanged is enough to switch
		// it.
		if (item.is_dig > 0 ) {
			holder.good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_fav_pressed, 0, 0, 0);
		} else {
			holder.good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_fav_normal, 0, 0, 0);
		}
		holder.comment.setText(item.comment_num);

		holder.good_root.setTag(R.id.good_root, item);
		holder.good_root.setOnClickListener(digClick);
		holder.share_root.setTag(R.id.share_root, item);
		holder.share_root.setOnClickListener(shareClick);
		holder.comment_root.setTag(R.id.comment_root, item);
		holder.comment_root.setOnClickListener(commentClick);

		// All five grids are hidden first. At most one is shown again below, depending on the
		// image count.
		holder.image_root1.setVisibility(View.GONE);
		holder.image_root2.setVisibility(View.GONE);
		holder.image_root3.setVisibility(View.GONE);
		holder.image_root4.setVisibility(View.GONE);
		holder.image_root5.setVisibility(View.GONE);

		// For forwarded entries, the share_link format string is filled with the HTML-escaped nick
		// name and body, so user text is not read as markup by Html.fromHtml. String.valueOf turns
		// a null value into the text "null".
		if ( item.message != null && !TextUtils.isEmpty(item.message.body) ) {
			holder.message_detail.setVisibility(View.VISIBLE);
			if ( !TextUtils.isEmpty(item.forwardby) ) {
				holder.message_detail.setText(Html.fromHtml(context.getString(R.string.share_link,TextUtils.htmlEncode(String.valueOf(item.message.nick_name)),TextUtils.htmlEncode(String.valueOf(item.message.body)))));
			} else {
				holder.message_detail.setText(item.message.body);
			}
		} else if (!TextUtils.isEmpty(item.body)) {
			holder.message_detail.setVisibility(View.GONE);
		} else {
			holder.message_detail.setVisibility(View.GONE);
		}
		
		// Only type 0 entries show their own body text.
		if ( item.type == 0 && !TextUtils.isEmpty(item.body)) {
			holder.body.setVisibility(View.VISIBLE);
			holder.body.setText(item.body);
		} else {
			holder.body.setVisibility(View.GONE);
		}
		
		// When message_exist is "0", a fixed notice in grey (0xff999999) replaces whatever was set
		// above. The else branch resets the colour to opaque black because a recycled row may
		// still be grey.
		if ( "0".equals(item.message_exist) ) {
			holder.message_detail.setVisibility(View.VISIBLE);
			holder.message_detail.setText("抱歉，此状态已被删除");
			holder.message_detail.setTextColor(0xff999999);
		} else {
			holder.message_detail.setTextColor(0xff000000);
		}
		
		// The delete view appears only when the entry's user_id equals the value returned by
		// getSeesionToken. Its tag and listener are rebound each time for the current entry.
		if ( item.user_id.equals(LoginUtils.getInstance().getSeesionToken() )) {
			holder.delete.setVisibility(View.VISIBLE);
			holder.delete.setTag(R.id.delete, item);
			holder.delete.setOnClickListener(deleteClick);
		} else {
			holder.delete.setVisibility(View.GONE);
		}

		// The entry's own list is used when it is non-empty or when there is no message list.
		// Otherwise the message's list is used. For example, an empty own list with three message
		// images shows the three-image grid of the message's thumbnails. Counts of 0 or above 5
		// leave every grid hidden.
		if (item.image != null || (item.message != null && item.message.image != null) ) {
			List<ShowAllTrend.Image> images ;
			if (item.image != null && (item.image.size() > 0 || item.message == null || item.message.image == null)) {
				images = item.image;
			} else {
				images = item.message.image;
			}
			if ( images.size() == 1) {
				holder.image_root1.setVisibility(View.VISIBLE);
				holder.image_root1_1.bind(images.get(0).pic_url_thumbnail,
						0,0);
			} else if ( images.size() == 2) {
				holder.image_root2.setVisibility(View.VISIBLE);
				holder.image_root2_1.bind(images.get(0).pic_url_thumbnail,
						0,0);
				holder.image_root2_2.bind(images.get(1).pic_url_thumbnail,
						0,0);
			} else if ( images.size() == 3) {
				holder.image_root3.setVisibility(View.VISIBLE);
				holder.image_root3_1.bind(images.get(0).pic_url_thumbnail,
						0,0);
				holder.image_root3_2.bind(images.get(1).pic_url_thumbnail,
						0,0);
				holder.image_root3_3.bind(images.get(2).pic_url_thumbnail,
						0,0);
			} else if ( images.size() == 4) {
				holder.image_root4.setVisibility(View.VISIBLE);
				holder.image_root4_1.bind(images.get(0).pic_url_thumbnail,
						0,0);
				holder.image_root4_2.bind(images.get(1).pic_url_thumbnail,
						0,0);
				holder.image_root4_3.bind(images.get(2).pic_url_thumbnail,
						0,0);
				holder.image_root4_4.bind(images.get(3).pic_url_thumbnail,
						0,0);
			} else if ( images.size() == 5) {
				holder.image_root5.setVisibility(View.VISIBLE);
				holder.image_root5_1.bind(images.get(0).pic_url_thumbnail,
						0,0);
				holder.image_root5_2.bind(images.get(1).pic_url_thumbnail,
						0,0);
				holder.image_root5_3.bind(images.get(2).pic_url_thumbnail,
						0,0);
				holder.image_root5_4.bind(images.get(3).pic_url_thumbnail,
						0,0);
				holder.image_root5_5.bind(images.get(4).pic_url_thumbnail,
						0,0);
			}
		}

		// Runs last, so for type 0 forwarded entries with a create record it overrides any text
		// set above, including the deleted notice. The share_link string is filled with the nick
		// name and year, classify name, size and price joined by " / ".
		if ( item.type == 0 && !TextUtils.isEmpty(item.forwardby) && item.message != null && item.message.create != null ) {
			holder.message_detail.setVisibility(View.VISIBLE);
			holder.message_detail.setText(Html.fromHtml(context.getString(R.string.share_link,item.message.nick_name,item.message.create.year + " / " +item.message.create.create_classify_name + " / " + item.message.create.size+" / " + item.message.create.price )));
		}

		return convertView;
	}
	
	/**
	 * The count and the liked state were already flipped locally by digClick; the error callback
	 * puts them back.
	 */
	private void addDig(final ShowOnlyTrend.Data item) {
		// The URL is built from the entry's message_id. The success callback does nothing because
		// the list was already updated in digClick.
		String url = AddDigDynamic.Input.getUrlWithParam(item.message_id);
		API.post(context, url, AddDigDynamic.class,
				new API.SuccessListener<AddDigDynamic>() {

					@Override
					public void onResponse(AddDigDynamic response) {
						
					}
				}, new API.ErrorListener() {

					@Override
					public void onErrorResponse(APIError e) {
						// Reverses the click using the current is_dig. For example, an unliked
						// entry with count 5 becomes liked with 6 on click. If the request then
						// fails, is_dig is 1, so the count drops back to 5 and is_dig flips back
						// to 0.
						if (item.is_dig > 0) {
							item.dig_num = String.valueOf(Integer.parseInt(item.dig_num) - 1);
						} else {
							item.dig_num = String.valueOf(Integer.parseInt(item.dig_num) + 1);
						}
						item.is_dig = (item.is_dig + 1) % 2;
						notifyDataSetChanged();
					}
				});
	}
	
	/**
	 * A waiting dialog covers the request, and both callbacks dismiss it. On success, the entry is
	 * removed from the backing list by object equality and the list refreshes. On failure, the
	 * entry stays and the error info carried by the APIError's code is shown as a toast.
	 */
	private void delete(final ShowOnlyTrend.Data item) {
		dialogUtil.showWaitingDialog(context, "正在删除中");
		String url = DeleteDynamic.Input.getUrlWithParam(item.message_id);
		API.post(context, url, DeleteDynamic.class,
				new API.SuccessListener<DeleteDynamic>() {

					@Override
					public void onResponse(DeleteDynamic response) {
						dialogUtil.dismissWaitingDialog();
						dialogUtil.showToast("删除成功");
						datas.remove(item);
						notifyDataSetChanged();
					}
				}, new API.ErrorListener() {

					@Override
					public void onErrorResponse(APIError e) {
						dialogUtil.dismissWaitingDialog();
						dialogUtil.showToast(e.getErrorCode().getErrorInfo());
					}
				});
	}

	/**
	 * Builds the payload for the retransmit/comment screen. When a create record exists, the
	 * entry's create_id is written into it and the create screen opens. Otherwise the forwarded
	 * message is used, or a new Message is built from the entry's own image list, forwardby,
	 * message_id, body and nick name. The isTrans flag is passed through to the opened activity.
	 */
	private void shareAndComment(ShowOnlyTrend.Data item, boolean isTrans) {
		if (item.create != null || (item.message != null && item.message.create != null)) {
			ShowAllTrend.Create create;
			if (item.create != null) {
				create = item.create;
			} else {
				create = item.message.create;
			}
			// This writes into the create object held by the entry itself, not a copy, so the
			// entry keeps the new create_id afterwards.
			create.create_id = item.create_id;
			context.startActivity(RetransAndCommentCreateActivity
					.createIntent(context, create, isTrans));
		} else {
			ShowAllTrend.Message message ;
			if (item.message == null) {
				message = new ShowAllTrend.Message();
				message.image = item.image;
				message.forwardby = item.forwardby;
				message.message_id = item.message_id;
				message.body = item.body;
				message.nick_name = item.nick_name;
			} else {
				message = item.message;
				// The forwarded message's id is overwritten with the outer entry's message_id.
				// This also changes the nested message the entry holds.
				message.message_id = item.message_id;
			}
			
			context.startActivity(RetransAndCommentDynamicActivity
					.createIntent(context, message, isTrans));
		}
	}

	/**
	 * Holds the views looked up once per row. Each image_rootN layout is the grid used for exactly
	 * N images and owns the N image views named image_rootN_1 through image_rootN_N.
	 */
	static class Holder {

		RecyclingImageView avatar_view;

		TextView name_view;
		TextView user_type_name;
		TextView guan_zhu_view;
		TextView message_detail;
		TextView dig_num_view;
		TextView delete;
		TextView time_view;
		TextView body;

		LinearLayout detail_root;
		TextView price;
		TextView size;
		TextView description;

		LinearLayout image_root1;
		RecyclingImageView image_root1_1;

		LinearLayout image_root2;
		RecyclingImageView image_root2_1;
		RecyclingImageView image_root2_2;

		LinearLayout image_root3;
		RecyclingImageView image_root3_1;
		RecyclingImageView image_root3_2;
		RecyclingImageView image_root3_3;

		LinearLayout image_root4;
		RecyclingImageView image_root4_1;
		RecyclingImageView image_root4_2;
		RecyclingImageView image_root4_3;
		RecyclingImageView image_root4_4;

		LinearLayout image_root5;
		RecyclingImageView image_root5_1;
		RecyclingImageView image_root5_2;
		RecyclingImageView image_root5_3;
		RecyclingImageView image_root5_4;
		RecyclingImageView image_root5_5;

		TextView share;
		TextView good;
		TextView comment;
		RelativeLayout share_root;
		RelativeLayout good_root;
		RelativeLayout comment_root;
	}
}
