/*
 * Feeds a list view with trend entries: update replaces the backing list, getView binds each row
 * through a cached Holder, and the click listeners read the bound entry back from view tags. A
 * like click changes the entry at once, redraws, and sends a request whose error callback reverses
 * the change through undoDig. Delete removes an entry only after the server confirms it, while
 * share and comment open another activity with the entry's works or status data. Image taps open
 * PhotoViewActivity with full-size URLs and the tapped index. The shared state is the datas list
 * and the entries in it, which listeners change in place.
 */
package com.syrovio.unbounded.activity.trend;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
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
import com.syrovio.unbounded.common.net.model.AddDigWorks;
import com.syrovio.unbounded.common.net.model.DeleteDynamic;
import com.syrovio.unbounded.common.net.model.ShowAllTrend;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.AvatarUtils;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.activity.PhotoViewActivity;

public class AllAdapter extends BaseAdapter {

	/**
	 * The adapter owns this list; update copies entries into it, and delete and the like listeners
	 * change it or its entries in place, so each such change is followed by notifyDataSetChanged
	 * to redraw the rows.
	 */
	private ArrayList<ShowAllTrend.Data> datas = new ArrayList<ShowAllTrend.Data>();
	/**
	 * One DialogUtil instance handles the waiting dialog and the toasts for delete, so the dialog
	 * shown before the request is the same one dismissed in either callback.
	 */
	private DialogUtil dialogUtil = new DialogUtil();
	private Activity context;

	/**
	 * A single circle transformer is shared by all rows and passed to every avatar bind.
	 */
	BitmapTransformerFactory.CircleBitmapTransformer transformer = new BitmapTransformerFactory.CircleBitmapTransformer();

	public AllAdapter(Activity context) {
		this.context = context;
	}

	/**
	 * Clears and refills rather than keeping the caller's list, so later changes to the argument
	 * do not reach the adapter until update is called again.
	 */
	public void update(List<ShowAllTrend.Data> datas) {
		this.datas.clear();
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ShowAllTrend.Data getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it is not stable across update or delete.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		ShowAllTrend.Data item = getItem(position);
		// A row is inflated and its subviews cached in a Holder stored as the row's tag only when
		// no recycled view is given; a recycled row reuses its Holder, so every field below must
		// be set again for the new item.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.trend_home_item, null);
			holder = new Holder();
			holder.avatar_view = (RecyclingImageView) convertView.findViewById(R.id.avatar_view);
			holder.name_view = (TextView) convertView.findViewById(R.id.name_view);
			holder.user_type_name = (TextView) convertView.findViewById(R.id.user_type_name);
			holder.guan_zhu_view = (TextView) convertView.findViewById(R.id.guan_zhu_view);
			holder.message_detail = (TextView) convertView.findViewById(R.id.message_detail);
			holder.dig_num_view = (TextView) convertView.findViewById(R.id.dig_num_view);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			holder.time_view = (TextView) convertView.findViewById(R.id.time_view);
			holder.share = (TextView) convertView.findViewById(R.id.share);
			holder.good = (TextView) convertView.findViewById(R.id.good);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.size = (TextView) convertView.findViewById(R.id.size);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.body = (TextView) convertView.findViewById(R.id.body);
			holder.buttons_toot = (LinearLayout) convertView.findViewById(R.id.buttons_toot);

			holder.good_root = (RelativeLayout) convertView.findViewById(R.id.good_root);
			holder.share_root = (RelativeLayout) convertView.findViewById(R.id.share_root);
			holder.comment_root = (RelativeLayout) convertView.findViewById(R.id.comment_root);
			holder.detail_root = (LinearLayout) convertView.findViewById(R.id.detail_root);

			holder.image_root1 = (LinearLayout) convertView.findViewById(R.id.image_root1);
			holder.image_root2 = (LinearLayout) convertView.findViewById(R.id.image_root2);
			holder.image_root3 = (LinearLayout) convertView.findViewById(R.id.image_root3);
			holder.image_root4 = (LinearLayout) convertView.findViewById(R.id.image_root4);
			holder.image_root5 = (LinearLayout) convertView.findViewById(R.id.image_root5);
			holder.image_root1_1 = (RecyclingImageView) convertView.findViewById(R.id.image_root1_1);
			holder.image_root2_1 = (RecyclingImageView) convertView.findViewById(R.id.image_root2_1);
			holder.image_root2_2 = (RecyclingImageView) convertView.findViewById(R.id.image_root2_2);
			holder.image_root3_1 = (RecyclingImageView) convertView.findViewById(R.id.image_root3_1);
			holder.image_root3_2 = (RecyclingImageView) convertView.findViewById(R.id.image_root3_2);
			holder.image_root3_3 = (RecyclingImageView) convertView.findViewById(R.id.image_root3_3);
			holder.image_root4_1 = (RecyclingImageView) convertView.findViewById(R.id.image_root4_1);
			holder.image_root4_2 = (RecyclingImageView) convertView.findViewById(R.id.image_root4_2);
			holder.image_root4_3 = (RecyclingImageView) convertView.findViewById(R.id.image_root4_3);
			holder.image_root4_4 = (RecyclingImageView) convertView.findViewById(R.id.image_root4_4);
			holder.image_root5_1 = (RecyclingImageView) convertView.findViewById(R.id.image_root5_1);
			holder.image_root5_2 = (RecyclingImageView) convertView.findViewById(R.id.image_root5_2);
			holder.image_root5_3 = (RecyclingImageView) convertView.findViewById(R.id.image_root5_3);
			holder.image_root5_4 = (RecyclingImageView) convertView.findViewById(R.id.image_root5_4);
			holder.image_root5_5 = (RecyclingImageView) convertView.findViewById(R.id.image_root5_5);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Each image view carries two tags: the plain tag is that image's index within its group
		// (0 to 4), read by imgClick as the start position, and the tag keyed by the view's own id
		// is the row item, read back with v.getTag(v.getId()). Both are reset on every bind
		// because the view may have shown another item.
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

		// The default avatar drawable is passed for both drawable arguments.
		holder.avatar_view.bind(item.header_Img, R.drawable.icon_avatar_default, R.drawable.icon_avatar_default,
				transformer);
		AvatarUtils.bindClick(holder.avatar_view, item.user_id);
		holder.name_view.setText(item.nick_name);

		// Visibility is set in both branches because a recycled row may still show the previous
		// item's state; the blocks below follow the same pattern.
		if (!TextUtils.isEmpty(item.user_type_name)) {
			holder.user_type_name.setVisibility(View.VISIBLE);
			holder.user_type_name.setText(item.user_type_name);
		} else {
			holder.user_type_name.setVisibility(View.GONE);
		}
		holder.guan_zhu_view.setText(item.reads_num);

		// type 1 hides buttons_toot and type 0 hides dig_num_view; any other type shows both.
		if (item.type == 1) {
			holder.buttons_toot.setVisibility(View.GONE);
		} else {
			holder.buttons_toot.setVisibility(View.VISIBLE);
		}

		if (item.type == 0) {
			holder.dig_num_view.setVisibility(View.GONE);
		} else {
			holder.dig_num_view.setVisibility(View.VISIBLE);
			// For a works entry the count shown is the works' collect_num, otherwise the entry's
			// dig_num.
			holder.dig_num_view.setText(item.create != null ? item.create.collect_num : item.dig_num);
		}

		if (item.create == null) {
			holder.detail_root.setVisibility(View.GONE);
		} else {
			holder.detail_root.setVisibility(View.VISIBLE);
			// The price is turned into a string by concatenation before TextUtil.formatPrice
			// formats it.
			holder.price.setText(TextUtil.formatPrice("" + item.create.price));
			// With no year the line reads "classify / size", otherwise "year / classify / size".
			if (TextUtils.isEmpty(item.create.year))
				holder.size.setText(item.create.create_classify_name + " / " + item.create.size);
			else
				holder.size.setText(item.create.year + " / " + item.create.create_classify_name + " / " + item.create.size);
			holder.description.setText(item.create.name);
		}

		holder.time_view.setText(item.created_str);
		holder.share.setText(item.forward_num);
		holder.good.setText(item.dig_num);
		// is_dig above zero picks the pressed icon; digClick flips this flag and redraws, so the
		// icon follows each tap.
		if (item.is_dig > 0) {
			holder.good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_fav_pressed, 0, 0, 0);
		} else {
			holder.good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_fav_normal, 0, 0, 0);
		}
		holder.comment.setText(item.comment_num);

		// The keyed tag again holds the item so the listeners shared by all rows can tell which
		// row was tapped.
		holder.good_root.setTag(R.id.good_root, item);
		holder.good_root.setOnClickListener(digClick);
		holder.share_root.setTag(R.id.share_root, item);
		holder.share_root.setOnClickListener(shareClick);
		holder.comment_root.setTag(R.id.comment_root, item);
		holder.comment_root.setOnClickListener(commentClick);

		// All five image groups are hidden first and at most one is shown again below, so an entry
		// with no images, or more than five, shows none.
		holder.image_root1.setVisibility(View.GONE);
		holder.image_root2.setVisibility(View.GONE);
		holder.image_root3.setVisibility(View.GONE);
		holder.image_root4.setVisibility(View.GONE);
		holder.image_root5.setVisibility(View.GONE);
		// When forwardby is set, the forwarded author's name and body are HTML-escaped before
		// going into the share_link format and Html.fromHtml, so their characters appear as text
		// rather than markup. Without a message body, message_detail is hidden in either remaining
		// branch.
		if (item.message != null && !TextUtils.isEmpty(item.message.body)) {
			holder.message_detail.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(item.forwardby))
				holder.message_detail
						.setText(Html.fromHtml(context.getString(R.string.share_link, TextUtils.htmlEncode(String.valueOf(item.message.nick_name)), TextUtils.htmlEncode(String.valueOf(item.message.body)))));
			else
				holder.message_detail.setText(item.message.body);
		} else if (!TextUtils.isEmpty(item.body)) {
			holder.message_detail.setVisibility(View.GONE);
		} else {
			holder.message_detail.setVisibility(View.GONE);
		}

		// The entry's own body is shown only for type 0 entries.
		if (item.type == 0 && !TextUtils.isEmpty(item.body)) {
			holder.body.setVisibility(View.VISIBLE);
			holder.body.setText(item.body);
		} else {
			holder.body.setVisibility(View.GONE);
		}

		// message_exist "0" replaces message_detail with a fixed grey notice; the else branch sets
		// black again because a recycled row may still be grey.
		if ("0".equals(item.message_exist)) {
			holder.message_detail.setVisibility(View.VISIBLE);
			holder.message_detail.setText("抱歉，此状态已被删除");
			holder.message_detail.setTextColor(0xff999999);
		} else {
			holder.message_detail.setTextColor(0xff000000);
		}

		// The delete control appears only when the entry's user_id equals the value from
		// getSeesionToken; user_id must not be null here or equals throws.
		if (!item.user_id.equals(LoginUtils.getInstance().getSeesionToken())) {
			holder.delete.setVisibility(View.GONE);
		} else {
			holder.delete.setVisibility(View.VISIBLE);
			holder.delete.setTag(R.id.delete, item);
			holder.delete.setOnClickListener(deleteClick);
		}

		// Works take priority over status images: when the entry or its forwarded message has a
		// create, one thumbnail goes into group 1 and any images are ignored.
		if (item.create != null || (item.message != null && item.message.create != null)) {// 作品
			ImageMaster image_master;
			if (item.create != null) {
				image_master = item.create.image_master_thumbnail;
			} else {
				image_master = item.message.create.image_master_thumbnail;
			}
			holder.image_root1.setVisibility(View.VISIBLE);
			holder.image_root1_1.bind(image_master.image_url, 0, 0);
		} else if (item.image != null || (item.message != null && item.message.image != null)) {// 状态

			List<ShowAllTrend.Image> images;
			// The item's own images are used when non-empty or when there are no forwarded
			// images; otherwise the forwarded message's images are used.
			if (item.image != null && (item.image.size() > 0 || item.message == null || item.message.image == null)) {
				images = item.image;
			} else {
				images = item.message.image;
			}
			// Each size from 1 to 5 shows the group with that many slots, binding thumbnails in
			// list order; three images, for example, show image_root3 with slots tagged 0, 1 and 2
			// above.
			if (images.size() == 1) {
				holder.image_root1.setVisibility(View.VISIBLE);
				holder.image_root1_1.bind(images.get(0).pic_url_thumbnail, 0, 0);
			} else if (images.size() == 2) {
				holder.image_root2.setVisibility(View.VISIBLE);
				holder.image_root2_1.bind(images.get(0).pic_url_thumbnail, 0, 0);
				holder.image_root2_2.bind(images.get(1).pic_url_thumbnail, 0, 0);
			} else if (images.size() == 3) {
				holder.image_root3.setVisibility(View.VISIBLE);
				holder.image_root3_1.bind(images.get(0).pic_url_thumbnail, 0, 0);
				holder.image_root3_2.bind(images.get(1).pic_url_thumbnail, 0, 0);
				holder.image_root3_3.bind(images.get(2).pic_url_thumbnail, 0, 0);
			} else if (images.size() == 4) {
				holder.image_root4.setVisibility(View.VISIBLE);
				holder.image_root4_1.bind(images.get(0).pic_url_thumbnail, 0, 0);
				holder.image_root4_2.bind(images.get(1).pic_url_thumbnail, 0, 0);
				holder.image_root4_3.bind(images.get(2).pic_url_thumbnail, 0, 0);
				holder.image_root4_4.bind(images.get(3).pic_url_thumbnail, 0, 0);
			} else if (images.size() == 5) {
				holder.image_root5.setVisibility(View.VISIBLE);
				holder.image_root5_1.bind(images.get(0).pic_url_thumbnail, 0, 0);
				holder.image_root5_2.bind(images.get(1).pic_url_thumbnail, 0, 0);
				holder.image_root5_3.bind(images.get(2).pic_url_thumbnail, 0, 0);
				holder.image_root5_4.bind(images.get(3).pic_url_thumbnail, 0, 0);
				holder.image_root5_5.bind(images.get(4).pic_url_thumbnail, 0, 0);
			}
		}

		// Runs last so that, for a type 0 forwarded works entry, it makes message_detail visible
		// and overwrites any text set above with the sharer's name and "year / classify / size /
		// price".
		if (item.type == 0 && !TextUtils.isEmpty(item.forwardby) && item.message != null && item.message.create != null) {
			holder.message_detail.setVisibility(View.VISIBLE);
			holder.message_detail.setText(Html.fromHtml(context.getString(R.string.share_link, item.message.nick_name,
					item.message.create.year + " / " + item.message.create.create_classify_name + " / " + item.message.create.size + " / "
							+ item.message.create.price)));
		}
		return convertView;
	}

	/**
	 * One listener instance serves every image slot in every row; it finds the row and slot only
	 * from the tapped view's tags.
	 */
	private View.OnClickListener imgClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The plain tag holds the start index; the tag keyed by the view's id holds the entry.
			int position = (Integer) v.getTag();
			ShowAllTrend.Data item = (ShowAllTrend.Data) v.getTag(v.getId());
			// The list is rebuilt from the entry, using the same works-before-images order as
			// getView, and holds full-size URLs (image_url for works, pic_url for status images)
			// instead of the thumbnails shown in the row. A works entry yields one URL, and its
			// slot is tagged 0.
			ArrayList<String> images = new ArrayList<String>();
			if (item.create != null || (item.message != null && item.message.create != null)) {// 作品
				ImageMaster image_master = null;
				if (item.create != null) {
					image_master = item.create.image_master_thumbnail;
				} else {
					image_master = item.message.create.image_master_thumbnail;
				}
				images.add(image_master.image_url);
			} else if (item.image != null || (item.message != null && item.message.image != null)) {// 状态

				// The entry's own images are used when non-empty, otherwise the forwarded
				// message's.
				if (item.image != null && item.image.size() > 0) {
					for (ShowAllTrend.Image image : item.image)
						images.add(image.pic_url);
				} else {
					for (ShowAllTrend.Image image : item.message.image)
						images.add(image.pic_url);
				}
			}
			context.startActivity(PhotoViewActivity.createIntent(context, images, position));
		}
	};

	/**
	 * One listener for every row's good_root; the entry comes from the tag keyed by good_root's
	 * id.
	 */
	private View.OnClickListener digClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ShowAllTrend.Data item = (ShowAllTrend.Data) v.getTag(v.getId());
			// dig_num must hold an integer string or Integer.parseInt throws. Unliking subtracts
			// one but stops at zero: "0" stays "0", while "5" becomes "4".
			if (item.is_dig > 0) {
				int dig_num = Integer.parseInt(item.dig_num) - 1;
				item.dig_num = String.valueOf(dig_num < 0 ? 0 : (Integer.parseInt(item.dig_num) - 1));
			} else {
				item.dig_num = String.valueOf(Integer.parseInt(item.dig_num) + 1);
			}
			// Flips is_dig between 0 and 1, for example 1 becomes (1+1)%2 = 0. The count and flag
			// change locally before the request is sent, and addDig puts them back if the
			// request fails.
			item.is_dig = (item.is_dig + 1) % 2;
			// The redraw happens before the request so the row changes at once, without waiting
			// for the server.
			notifyDataSetChanged();
			addDig(item);
		}
	};

	private View.OnClickListener deleteClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The item comes from the tag keyed by the delete view's id, which getView sets only
			// when the delete view is shown.
			ShowAllTrend.Data item = (ShowAllTrend.Data) v.getTag(v.getId());
			delete(item);
		}
	};

	private View.OnClickListener shareClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ShowAllTrend.Data item = (ShowAllTrend.Data) v.getTag(v.getId());
			// Share passes isTrans true and comment passes false; both open their screens through
			// shareAndComment.
			shareAndComment(item, true);
		}
	};

	private View.OnClickListener commentClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ShowAllTrend.Data item = (ShowAllTrend.Data) v.getTag(v.getId());
			shareAndComment(item, false);
		}
	};

	private void addDig(final ShowAllTrend.Data item) {
		// One id is picked, in this order: the forwarded message's message_id, the works'
		// create_id, then the entry's own message_id or create_id. If all are empty no request is
		// sent and the local change from digClick stays.
		String message_id = "";
		String create_id = "";
		if (item.message != null) {
			message_id = item.message.message_id;
		} else if (item.create != null) {
			create_id = item.create.create_id;
		} else if (!TextUtils.isEmpty(item.message_id)) {
			message_id = item.message_id;
		} else if (!TextUtils.isEmpty(item.create_id)) {
			create_id = item.create_id;
		}

		// Message ids go to the AddDigDynamic request and create ids to AddDigWorks. Success needs
		// no action because the local state already matches; only an error calls undoDig.
		if (!TextUtils.isEmpty(message_id)) {
			String url = AddDigDynamic.Input.getUrlWithParam(message_id);
			API.post(context, url, AddDigDynamic.class, new API.SuccessListener<AddDigDynamic>() {

				@Override
				public void onResponse(AddDigDynamic response) {

				}
			}, new API.ErrorListener() {

				@Override
				public void onErrorResponse(APIError e) {
					undoDig(item);
				}
			});
		} else if (!TextUtils.isEmpty(create_id)) {
			String url = AddDigWorks.Input.getUrlWithParam(create_id);
			API.post(context, url, AddDigWorks.class, new API.SuccessListener<AddDigWorks>() {

				@Override
				public void onResponse(AddDigWorks response) {

				}
			}, new API.ErrorListener() {

				@Override
				public void onErrorResponse(APIError e) {
					undoDig(item);
				}
			});
		}
	}

	/** Puts back the like count and flag that the click changed, after the server refused. */
	private void undoDig(ShowAllTrend.Data item) {
		// is_dig already holds the flipped value, so above zero means the failed click was a like
		// and the count goes back down. Example: "5" with 0, the click gives "6" with 1, and the
		// error gives "5" with 0 again.
		if (item.is_dig > 0) {
			item.dig_num = String.valueOf(Integer.parseInt(item.dig_num) - 1);
		} else {
			item.dig_num = String.valueOf(Integer.parseInt(item.dig_num) + 1);
		}
		item.is_dig = (item.is_dig + 1) % 2;
		notifyDataSetChanged();
	}

	private void delete(final ShowAllTrend.Data item) {
		// The waiting dialog stays up until one of the two callbacks dismisses it.
		dialogUtil.showWaitingDialog(context, "正在删除中");
		// The request is keyed by the entry's own message_id.
		String url = DeleteDynamic.Input.getUrlWithParam(item.message_id);
		API.post(context, url, DeleteDynamic.class, new API.SuccessListener<DeleteDynamic>() {

			@Override
			public void onResponse(DeleteDynamic response) {
				dialogUtil.dismissWaitingDialog();
				dialogUtil.showToast("删除成功");
				// The item leaves the list only after the server confirms; on error the list is
				// unchanged and the error code's info is shown as a toast.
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

	private void shareAndComment(ShowAllTrend.Data item, boolean isTrans) {
		// Same works-first choice as getView. The chosen create gets the entry's create_id written
		// into it, which changes the model object held in the list.
		if (item.create != null || (item.message != null && item.message.create != null)) {// 作品
			ShowAllTrend.Create create;
			if (item.create != null) {
				create = item.create;
			} else {
				create = item.message.create;
			}
			create.create_id = item.create_id;
			context.startActivity(RetransAndCommentCreateActivity.createIntent(context, create, isTrans));
		} else {// 状态
			ShowAllTrend.Message message;
			// An entry without a forwarded message gets a new Message built from its own fields;
			// otherwise the forwarded message is reused and its message_id is overwritten with the
			// entry's, changing the object in the list.
			if (item.message == null) {
				message = new ShowAllTrend.Message();
				message.image = item.image;
				message.forwardby = item.forwardby;
				message.message_id = item.message_id;
				message.body = item.body;
				message.nick_name = item.nick_name;
			} else {
				message = item.message;
				message.message_id = item.message_id;
			}

			context.startActivity(RetransAndCommentDynamicActivity.createIntent(context, message, isTrans));
		}
	}

	/**
	 * Holds subview references found once per inflated row so recycled rows skip findViewById; it
	 * is stored as the row view's tag.
	 */
	static class Holder {
		RecyclingImageView avatar_view;
		TextView name_view;
		TextView user_type_name;
		TextView guan_zhu_view;
		TextView time_view;
		TextView message_detail;
		TextView share;
		TextView good;
		TextView comment;
		TextView dig_num_view;
		TextView delete;

		LinearLayout detail_root;
		LinearLayout buttons_toot;
		TextView price;
		TextView size;
		TextView description;
		TextView body;

		RelativeLayout share_root;
		RelativeLayout good_root;
		RelativeLayout comment_root;
		LinearLayout image_root1;
		LinearLayout image_root2;
		LinearLayout image_root3;
		LinearLayout image_root4;
		LinearLayout image_root5;
		RecyclingImageView image_root1_1;
		RecyclingImageView image_root2_1;
		RecyclingImageView image_root2_2;
		RecyclingImageView image_root3_1;
		RecyclingImageView image_root3_2;
		RecyclingImageView image_root3_3;
		RecyclingImageView image_root4_1;
		RecyclingImageView image_root4_2;
		RecyclingImageView image_root4_3;
		RecyclingImageView image_root4_4;
		RecyclingImageView image_root5_1;
		RecyclingImageView image_root5_2;
		RecyclingImageView image_root5_3;
		RecyclingImageView image_root5_4;
		RecyclingImageView image_root5_5;
	}
}
