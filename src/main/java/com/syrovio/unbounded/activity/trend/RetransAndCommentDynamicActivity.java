/*
 * Lets the user forward or comment on one trend message. createIntent packs the message and a
 * forward/comment flag into an Intent, and onCreate reads them back, sets the title and the
 * right-side button text, and calls refreshView to show the message text with up to five
 * thumbnails. Pressing the right title button calls doReply, which posts the typed text through
 * API.post to the forward or the comment request depending on the flag. The waiting dialog opened
 * before the request is dismissed in both the success and the error listener, and only success
 * closes the screen.
 */
package com.syrovio.unbounded.activity.trend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.AddComment;
import com.syrovio.unbounded.common.net.model.AddForwardTag;
import com.syrovio.unbounded.common.net.model.ShowAllTrend;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;

public class RetransAndCommentDynamicActivity extends TitleActivity {
	/**
	 * Extra keys shared by createIntent and onCreate; both sides must use the same key for the
	 * message and the flag to arrive.
	 */
	private final static String INPUT_DATA = "INPUT_DATA";
	private final static String INPUT_ISTRANS = "INPUT_ISTRANS";
	private DialogUtil dialogUtil = new DialogUtil();
	/**
	 * Message being forwarded or commented on; set once in onCreate and read by refreshView and
	 * doReply.
	 */
	private ShowAllTrend.Message item;
	private EditText reply;
	/**
	 * True selects the forward title and the AddForwardTag request; false selects the comment
	 * title and the AddComment request.
	 */
	private boolean isTrans;

	/**
	 * The message is read back with getSerializableExtra, so it has to travel as a Serializable
	 * extra.
	 */
	public static Intent createIntent(Context context, ShowAllTrend.Message item, boolean isTrans) {
		Intent intent = new Intent(context, RetransAndCommentDynamicActivity.class);
		intent.putExtra(INPUT_DATA, item);
		intent.putExtra(INPUT_ISTRANS, isTrans);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both extras are read before refreshView, which dereferences item; a missing
		// INPUT_ISTRANS falls back to false, which means comment mode.
		item = (ShowAllTrend.Message) getIntent().getSerializableExtra(INPUT_DATA);
		isTrans = getIntent().getBooleanExtra(INPUT_ISTRANS, false);

		// The layout must be set before any findViewById call below, otherwise they return null.
		setContentView(R.layout.trend_retrans_dynamic_activity);

		if (isTrans) {
			setTitleText("转发状态");
		} else {
			setTitleText("评论状态");
		}
		setRightText("发布");
		reply = (EditText) findViewById(R.id.reply_content);
		reply.setHint("这一刻的想法");
		// Runs after reply is bound, so the preview is filled once the whole screen is in place.
		refreshView();
	}

	private void refreshView() {
		// A non-empty forwardby marks the message as itself a forward: nick_name and body are
		// HTML-escaped and placed into the share_link resource before Html.fromHtml, so markup
		// typed in a body shows literally. String.valueOf turns a null field into the text "null"
		// instead of throwing.
		if (!TextUtils.isEmpty(item.forwardby)) {
			((TextView) findViewById(R.id.message_detail))
					.setText(Html.fromHtml(getString(R.string.share_link, TextUtils.htmlEncode(String.valueOf(item.nick_name)), TextUtils.htmlEncode(String.valueOf(item.body)))));
		} else {
			((TextView) findViewById(R.id.message_detail)).setText(item.body);
		}

		// Five row containers, one per image-count layout; only the row that matches the count is
		// made visible here, and the others keep the visibility they were given in the layout.
		LinearLayout image_root1 = (LinearLayout) findViewById(R.id.image_root1);
		LinearLayout image_root2 = (LinearLayout) findViewById(R.id.image_root2);
		LinearLayout image_root3 = (LinearLayout) findViewById(R.id.image_root3);
		LinearLayout image_root4 = (LinearLayout) findViewById(R.id.image_root4);
		LinearLayout image_root5 = (LinearLayout) findViewById(R.id.image_root5);
		RecyclingImageView image_root1_1 = (RecyclingImageView) findViewById(R.id.image_root1_1);
		RecyclingImageView image_root2_1 = (RecyclingImageView) findViewById(R.id.image_root2_1);
		RecyclingImageView image_root2_2 = (RecyclingImageView) findViewById(R.id.image_root2_2);
		RecyclingImageView image_root3_1 = (RecyclingImageView) findViewById(R.id.image_root3_1);
		RecyclingImageView image_root3_2 = (RecyclingImageView) findViewById(R.id.image_root3_2);
		RecyclingImageView image_root3_3 = (RecyclingImageView) findViewById(R.id.image_root3_3);
		RecyclingImageView image_root4_1 = (RecyclingImageView) findViewById(R.id.image_root4_1);
		RecyclingImageView image_root4_2 = (RecyclingImageView) findViewById(R.id.image_root4_2);
		RecyclingImageView image_root4_3 = (RecyclingImageView) findViewById(R.id.image_root4_3);
		RecyclingImageView image_root4_4 = (RecyclingImageView) findViewById(R.id.image_root4_4);
		RecyclingImageView image_root5_1 = (RecyclingImageView) findViewById(R.id.image_root5_1);
		RecyclingImageView image_root5_2 = (RecyclingImageView) findViewById(R.id.image_root5_2);
		RecyclingImageView image_root5_3 = (RecyclingImageView) findViewById(R.id.image_root5_3);
		RecyclingImageView image_root5_4 = (RecyclingImageView) findViewById(R.id.image_root5_4);
		RecyclingImageView image_root5_5 = (RecyclingImageView) findViewById(R.id.image_root5_5);

		// Picks the row by image count. For example, 3 images show image_root3 and bind indices 0
		// to 2, while 7 images take the >= 5 branch and bind only the first five. With zero images
		// no branch runs. item.image must not be null.
		if (item.image.size() == 1) {
			image_root1.setVisibility(View.VISIBLE);
			image_root1_1.bind(item.image.get(0).pic_url_thumbnail, 0, 0);
		} else if (item.image.size() == 2) {
			image_root2.setVisibility(View.VISIBLE);
			image_root2_1.bind(item.image.get(0).pic_url_thumbnail, 0, 0);
			image_root2_2.bind(item.image.get(1).pic_url_thumbnail, 0, 0);
		} else if (item.image.size() == 3) {
			image_root3.setVisibility(View.VISIBLE);
			image_root3_1.bind(item.image.get(0).pic_url_thumbnail, 0, 0);
			image_root3_2.bind(item.image.get(1).pic_url_thumbnail, 0, 0);
			image_root3_3.bind(item.image.get(2).pic_url_thumbnail, 0, 0);
		} else if (item.image.size() == 4) {
			image_root4.setVisibility(View.VISIBLE);
			image_root4_1.bind(item.image.get(0).pic_url_thumbnail, 0, 0);
			image_root4_2.bind(item.image.get(1).pic_url_thumbnail, 0, 0);
			image_root4_3.bind(item.image.get(2).pic_url_thumbnail, 0, 0);
			image_root4_4.bind(item.image.get(3).pic_url_thumbnail, 0, 0);
		} else if (item.image.size() >= 5) {
			image_root5.setVisibility(View.VISIBLE);
			image_root5_1.bind(item.image.get(0).pic_url_thumbnail, 0, 0);
			image_root5_2.bind(item.image.get(1).pic_url_thumbnail, 0, 0);
			image_root5_3.bind(item.image.get(2).pic_url_thumbnail, 0, 0);
			image_root5_4.bind(item.image.get(3).pic_url_thumbnail, 0, 0);
			image_root5_5.bind(item.image.get(4).pic_url_thumbnail, 0, 0);
		}
	}

	@Override
	public void onRightClicked(View v) {
		super.onRightClicked(v);
		doReply();
	}

	private void doReply() {
		String content = reply.getText().toString();
		// Empty input is silently ignored: no dialog is shown and no request is sent.
		if (TextUtils.isEmpty(content))
			return;
		// Shown before the request starts; each listener below dismisses it, so neither path
		// leaves it on screen.
		dialogUtil.showWaitingDialog(RetransAndCommentDynamicActivity.this, "正在提交");
		if (isTrans) {
			// Forward request URL built from the typed text, the message id and a fixed "0" third
			// argument.
			String url = AddForwardTag.Input.getUrlWithParam(content, item.message_id, "0");
			API.post(this, url, AddForwardTag.class, new API.SuccessListener<AddForwardTag>() {
				@Override
				public void onResponse(AddForwardTag response) {
					dialogUtil.dismissWaitingDialog();
					dialogUtil.showToast("提交成功");
					// The screen closes only on success; after an error it stays open with the
					// text intact so the user can resubmit.
					finish();
				}
			}, new API.ErrorListener() {
				@Override
				public void onErrorResponse(APIError error) {
					dialogUtil.dismissWaitingDialog();
					// The toast text comes from the error code carried by the APIError.
					dialogUtil.showToast(error.getErrorCode().getErrorInfo());
				}
			});
		} else {
			// Comment request URL built from the typed text and the message id, with the last two
			// arguments left empty.
			String url = AddComment.Input.getUrlWithParam(content, item.message_id, "", "");
			API.post(this, url, AddComment.class, new API.SuccessListener<AddComment>() {
				@Override
				public void onResponse(AddComment response) {
					dialogUtil.dismissWaitingDialog();
					dialogUtil.showToast("提交成功");
					finish();
				}
			}, new API.ErrorListener() {
				@Override
				public void onErrorResponse(APIError error) {
					dialogUtil.dismissWaitingDialog();
					dialogUtil.showToast(error.getErrorCode().getErrorInfo());
				}
			});
		}
	}
}
