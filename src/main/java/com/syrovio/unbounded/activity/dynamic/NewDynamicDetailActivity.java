/*
 * Shows one status post as a header above a paged list of its comments, with actions to like,
 * forward, comment and share it. onCreate reads the message id, builds the pull list with its
 * header and adapter, and requests the post detail. onResume then loads comment page 1, and pull
 * gestures move currentPage and reload. The post detail in getDetailTrend is shared by the header
 * drawing, the like toggle, sharing and forwarding. It stays an empty default object until the
 * header request succeeds, so those actions see real data only after that.
 */
package com.syrovio.unbounded.activity.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.BitmapTransformerFactory;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.activity.trend.RetransAndCommentDynamicActivity;
import com.syrovio.unbounded.activity.works.CommentAdapter;
import com.syrovio.unbounded.activity.works.SubCommentActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.AddDigDynamic;
import com.syrovio.unbounded.common.net.model.GetDetailTrend;
import com.syrovio.unbounded.common.net.model.GetDetailWorks;
import com.syrovio.unbounded.common.net.model.ShowAllTrend;
import com.syrovio.unbounded.common.net.model.WorksCommentList;
import com.syrovio.unbounded.common.share.ShareUtils;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.list.ListPullView;
import com.syrovio.unbounded.common.utils.AvatarUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.activity.PhotoViewActivity;

public class NewDynamicDetailActivity extends TitleActivity {

    /**
     * Extra key that createIntent writes the message id under and onCreate reads it back from.
     */
    private static final String INPUT_MESSAGE_ID = "INPUT_MESSAGE_ID";
    private ListView listView;
    private ListPullView listPullView;
    private String message_id;
    /**
     * Comment pages loaded so far. Page 1 replaces it and later pages append their data to its
     * list, and that list is what the adapter shows.
     */
    private WorksCommentList response;
    private CommentAdapter adapter;
    /**
     * Post detail behind the header and the actions. It is replaced only when loadHeaderData gets
     * a non-null reply, and dig and doDig's error path change its like fields in place.
     */
    private GetDetailTrend getDetailTrend = new GetDetailTrend();
    private DialogUtil dialogUtil = new DialogUtil();
    /**
     * One-based comment page. Pull-down resets it to 1 and pull-up increments it before loadList
     * runs. loadList uses it both for the request and to choose between replacing and appending.
     */
    private int currentPage = 1;
    /**
     * Circular transform used only for the avatar in refreshHeaderView.
     */
    BitmapTransformerFactory.CircleBitmapTransformer transformer = new BitmapTransformerFactory.CircleBitmapTransformer();
    /**
     * Builds the intent that opens this screen for one message id, the only input the activity
     * reads from its intent.
     */
    public static Intent createIntent(Context context, String message_id) {
        Intent intent = new Intent(context, NewDynamicDetailActivity.class);
        intent.putExtra(INPUT_MESSAGE_ID, message_id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_detail_list_layout);
        setTitleText("状态详情");
        setRightText("更多");
        message_id = getIntent().getStringExtra(INPUT_MESSAGE_ID);
        listPullView = (ListPullView) findViewById(R.id.list);
        // Pull-up asks for the next page and pull-down starts over at page 1, and either way the
        // same loadList call handles the result.
        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {

            @Override
            public void onUpdate(boolean pullUp) {
                if (pullUp){
                    currentPage++;
                }else{
                    currentPage = 1;
                }
                loadList();
            }
        });
        listView = listPullView.getListView();
        // ListView on older Android releases only accepts header views added before setAdapter, so
        // the header is attached first.
        intiHeaderView();
        adapter = new CommentAdapter(this);
        listView.setAdapter(adapter);
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.dp1));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts the header row too, so the item comes from the list's own
                // wrapping adapter rather than from CommentAdapter. The header row gives no
                // CommentList and is skipped by the check below.
                Object o = listView.getAdapter().getItem(position);
                if (o != null && o instanceof GetDetailWorks.CommentList) {
                    GetDetailWorks.CommentList c = (GetDetailWorks.CommentList) o;
                    // Opens the replies screen for the tapped comment, passing this post's message
                    // id along.
                    startActivity(SubCommentActivity.createIntent(NewDynamicDetailActivity.this, c, "", message_id));
                }
            }
        });
        listPullView.prepareLoad(10);
        loadHeaderData();

        // Like, share and comment taps all go to onClick, which switches on the view id.
        this.findViewById(R.id.good_root).setOnClickListener(this);
        this.findViewById(R.id.share_root).setOnClickListener(this);
        this.findViewById(R.id.comment_root).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is also the first comment load. onCreate only requests the header data, and
        // onResume always follows onCreate. It restarts from page 1 so the list is replaced, not
        // appended to.
        currentPage = 1;
        loadList();
    }

    /**
     * The title bar's right button opens the share sheet for this post.
     */
    @Override
    public void onRightClicked(View rightView) {
        super.onRightClicked(rightView);
        // Sharing requires login. Without it the login flow starts and nothing is shared.
        if (!LoginUtils.getInstance().isLogin()) {
            LoginUtils.getInstance().login(NewDynamicDetailActivity.this);
            return;
        }
        ShareUtils shareUtils = new ShareUtils(this);
        String title = getDetailTrend.nick_name + "的状态";
        String desc = getDetailTrend.body;
        // The first own image's thumbnail becomes the share picture, or an empty string when the
        // post has no images of its own.
        String imgUrl = getDetailTrend.image.size() > 0 ? getDetailTrend.image.get(0).pic_url_thumbnail : "";
        shareUtils.showShareView(title, desc, getDetailTrend.share_url, imgUrl, getDetailTrend.share_url, null);
    }

    private void intiHeaderView() {
        View headerView = View.inflate(this, R.layout.dynamic_detail_header, null);
        listView.addHeaderView(headerView);
    }

    /**
     * Redraws the whole header from getDetailTrend after the header loads and after every like
     * toggle. Each optional view is explicitly shown or hidden on every pass, so repeated calls do
     * not leave stale state behind.
     */
    private void refreshHeaderView() {
        ((RecyclingImageView) findViewById(R.id.avatar_view)).bind(getDetailTrend.header_Img, R.drawable.icon_avatar_default, R.drawable.icon_avatar_default, transformer);
        AvatarUtils.bindClick(findViewById(R.id.avatar_view), getDetailTrend.user_id);
        ((TextView) findViewById(R.id.name_view)).setText(getDetailTrend.nick_name);
        if(!TextUtils.isEmpty(getDetailTrend.user_type_name)){
            findViewById(R.id.user_type_name).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.user_type_name)).setText(getDetailTrend.user_type_name);
        }else{
            findViewById(R.id.user_type_name).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.guan_zhu_view)).setText(getDetailTrend.reads_num);
        // The like count and the detail area stay hidden on this screen, so dig_num changes only
        // show through the like icon.
        findViewById(R.id.dig_num_view).setVisibility(View.GONE);
        findViewById(R.id.detail_root).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.time_view)).setText(getDetailTrend.created_str);

        // An is_dig above 0 means the current user has liked the post, and the icon shows the
        // pressed state.
        if (getDetailTrend.is_dig > 0) {
            ((TextView) findViewById(R.id.good)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_fav_pressed, 0, 0, 0);
        } else {
            ((TextView) findViewById(R.id.good)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_fav_normal, 0, 0, 0);
        }

        // All five image grids are hidden first and at most one is shown below, chosen by the
        // image count. A count of 0 or above 5 leaves them all hidden.
        findViewById(R.id.image_root1).setVisibility(View.GONE);
        findViewById(R.id.image_root2).setVisibility(View.GONE);
        findViewById(R.id.image_root3).setVisibility(View.GONE);
        findViewById(R.id.image_root4).setVisibility(View.GONE);
        findViewById(R.id.image_root5).setVisibility(View.GONE);

        // message is the forwarded original. For a forward, the original's name and body are
        // HTML-escaped before going into the share_link format, so markup typed by users appears
        // as text instead of being parsed by Html.fromHtml.
        if (getDetailTrend.message != null && !TextUtils.isEmpty(getDetailTrend.message.body)) {
            findViewById(R.id.message_detail).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(getDetailTrend.forwardby)) {
                ((TextView) findViewById(R.id.message_detail)).setText(Html.fromHtml(getString(R.string.share_link, TextUtils.htmlEncode(String.valueOf(getDetailTrend.message.nick_name)), TextUtils.htmlEncode(String.valueOf(getDetailTrend.message.body)))));
            } else {
                ((TextView) findViewById(R.id.message_detail)).setText(getDetailTrend.message.body);
            }

        } else if (!TextUtils.isEmpty(getDetailTrend.body)) {
            // Both remaining branches hide message_detail, so a post without a forwarded body
            // shows no forward area.
            findViewById(R.id.message_detail).setVisibility(View.GONE);
        } else {
            findViewById(R.id.message_detail).setVisibility(View.GONE);
        }

        // The post's own text is shown only when type is 0 and the body is not empty.
        if (getDetailTrend.type == 0 && !TextUtils.isEmpty(getDetailTrend.body)) {
            findViewById(R.id.body).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.body)).setText(getDetailTrend.body);
        } else {
            findViewById(R.id.body).setVisibility(View.GONE);
        }

        // A message_exist of "0" overrides whatever message_detail got above with a grey deleted
        // notice. The else branch resets the colour to black because an earlier pass may have
        // turned this view grey.
        if ("0".equals(getDetailTrend.message_exist)) {
            findViewById(R.id.message_detail).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.message_detail)).setText("抱歉，此状态已被删除");
            ((TextView) findViewById(R.id.message_detail)).setTextColor(0xff999999);
        } else {
            ((TextView) findViewById(R.id.message_detail)).setTextColor(0xff000000);
        }

        List<ShowAllTrend.Image> images = null;
        // && binds tighter than ||, so this passes when there are own images or the forwarded
        // message has images.
        if (getDetailTrend.image != null || getDetailTrend.message != null && getDetailTrend.message.image != null) {

            // own images first, otherwise the forwarded message's images
            if (getDetailTrend.image != null && getDetailTrend.image.size() > 0) {
                images = getDetailTrend.image;
            } else if (getDetailTrend.message != null && getDetailTrend.message.image != null) {
                images = getDetailTrend.message.image;
            } else {
                images = getDetailTrend.image;
            }

            // images cannot be null here. The outer test means a null own list always leads to the
            // forwarded message's non-null list. Each thumbnail gets its zero-based index as a tag
            // for imgClick.
            if (images.size() == 1) {
                findViewById(R.id.image_root1).setVisibility(View.VISIBLE);
                ((RecyclingImageView) findViewById(R.id.image_root1_1)).bind(images.get(0).pic_url_thumbnail, 0, 0);
                findViewById(R.id.image_root1_1).setOnClickListener(imgClick);
                findViewById(R.id.image_root1_1).setTag(0);
            } else if (images.size() == 2) {
                findViewById(R.id.image_root2).setVisibility(View.VISIBLE);
                ((RecyclingImageView) findViewById(R.id.image_root2_1)).bind(images.get(0).pic_url_thumbnail, 0, 0);
                ((RecyclingImageView) findViewById(R.id.image_root2_2)).bind(images.get(1).pic_url_thumbnail, 0, 0);
                findViewById(R.id.image_root2_1).setOnClickListener(imgClick);
                findViewById(R.id.image_root2_2).setOnClickListener(imgClick);
                findViewById(R.id.image_root2_1).setTag(0);
                findViewById(R.id.image_root2_2).setTag(1);

            } else if (images.size() == 3) {
                findViewById(R.id.image_root3).setVisibility(View.VISIBLE);
                ((RecyclingImageView) findViewById(R.id.image_root3_1)).bind(images.get(0).pic_url_thumbnail, 0, 0);
                ((RecyclingImageView) findViewById(R.id.image_root3_2)).bind(images.get(1).pic_url_thumbnail, 0, 0);
                ((RecyclingImageView) findViewById(R.id.image_root3_3)).bind(images.get(2).pic_url_thumbnail, 0, 0);
                findViewById(R.id.image_root3_1).setOnClickListener(imgClick);
                findViewById(R.id.image_root3_2).setOnClickListener(imgClick);
                findViewById(R.id.image_root3_3).setOnClickListener(imgClick);
                findViewById(R.id.image_root3_1).setTag(0);
                findViewById(R.id.image_root3_2).setTag(1);
                findViewById(R.id.image_root3_3).setTag(2);
            } else if (images.size() == 4) {
                findViewById(R.id.image_root4).setVisibility(View.VISIBLE);
                ((RecyclingImageView) findViewById(R.id.image_root4_1)).bind(images.get(0).pic_url_thumbnail, 0, 0);
                ((RecyclingImageView) findViewById(R.id.image_root4_2)).bind(images.get(1).pic_url_thumbnail, 0, 0);
                ((RecyclingImageView) findViewById(R.id.image_root4_3)).bind(images.get(2).pic_url_thumbnail, 0, 0);
                ((RecyclingImageView) findViewById(R.id.image_root4_4)).bind(images.get(3).pic_url_thumbnail, 0, 0);
                findViewById(R.id.image_root4_1).setOnClickListener(imgClick);
                findViewById(R.id.image_root4_2).setOnClickListener(imgClick);
                findViewById(R.id.image_root4_3).setOnClickListener(imgClick);
                findViewById(R.id.image_root4_4).setOnClickListener(imgClick);
                findViewById(R.id.image_root4_1).setTag(0);
                findViewById(R.id.image_root4_2).setTag(1);
                findViewById(R.id.image_root4_3).setTag(2);
                findViewById(R.id.image_root4_4).setTag(3);
            } else if (images.size() == 5) {
                findViewById(R.id.image_root5).setVisibility(View.VISIBLE);
                ((RecyclingImageView) findViewById(R.id.image_root5_1)).bind(images.get(0).pic_url_thumbnail, 0, 0);
                ((RecyclingImageView) findViewById(R.id.image_root5_2)).bind(images.get(1).pic_url_thumbnail, 0, 0);
                ((RecyclingImageView) findViewById(R.id.image_root5_3)).bind(images.get(2).pic_url_thumbnail, 0, 0);
                ((RecyclingImageView) findViewById(R.id.image_root5_4)).bind(images.get(3).pic_url_thumbnail, 0, 0);
                ((RecyclingImageView) findViewById(R.id.image_root5_5)).bind(images.get(4).pic_url_thumbnail, 0, 0);
                findViewById(R.id.image_root5_1).setOnClickListener(imgClick);
                findViewById(R.id.image_root5_2).setOnClickListener(imgClick);
                findViewById(R.id.image_root5_3).setOnClickListener(imgClick);
                findViewById(R.id.image_root5_4).setOnClickListener(imgClick);
                findViewById(R.id.image_root5_5).setOnClickListener(imgClick);
                findViewById(R.id.image_root5_1).setTag(0);
                findViewById(R.id.image_root5_2).setTag(1);
                findViewById(R.id.image_root5_3).setTag(2);
                findViewById(R.id.image_root5_4).setTag(3);
                findViewById(R.id.image_root5_5).setTag(4);
            }
        }

    }

    /**
     * Opens the full-size viewer at the tapped thumbnail. It picks the list with the same rule as
     * refreshHeaderView, own images when non-empty and otherwise the forwarded ones, so the tag
     * index points at the same picture, and it uses pic_url rather than the thumbnail.
     */
    private View.OnClickListener imgClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            List<ShowAllTrend.Image> images = null;
            int i = (Integer) v.getTag();
            if (getDetailTrend.image != null && getDetailTrend.image.size() > 0) {
                images = getDetailTrend.image;
            } else {
                images = getDetailTrend.message.image;
            }

            // The index is checked against the list because getDetailTrend may have been replaced
            // since the tags were set.
            if (images != null && i < images.size()) {
                ArrayList<String> urls = new ArrayList<>();
                for (ShowAllTrend.Image image : images) {
                    urls.add(image.pic_url);
                }
                startActivity(PhotoViewActivity.createIntent(NewDynamicDetailActivity.this, urls, i));
            }
        }
    };

    /**
     * Fetches the post detail for the header. A null reply leaves getDetailTrend untouched, and an
     * error only shows a toast. Every outcome ends the pull view's refresh state.
     */
    private void loadHeaderData() {
        String url = GetDetailTrend.Input.getUrlWithParam(message_id);
        API.post(this, url, GetDetailTrend.class, new API.SuccessListener<GetDetailTrend>() {
            @Override
            public void onResponse(GetDetailTrend response) {
                if (response == null) {
                    listPullView.refresh(true, false, false);
                } else {
                    getDetailTrend = response;
                    refreshHeaderView();
                    listPullView.refresh(false, false, false);
                }
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
                listPullView.refresh(false, true, false);
            }
        });
    }

    private void loadList() {
        // Requests comments for message_id at currentPage, ten per page.
        String url = WorksCommentList.Input.getUrlWithParam("", message_id, currentPage, 10);
        API.post(this, url, WorksCommentList.class, new API.SuccessListener<WorksCommentList>() {
            @Override
            public void onResponse(WorksCommentList response) {
                // Inside this callback response means the reply, while the qualified name means
                // the field. Page 1 replaces the field and later pages append to it. For example,
                // ten comments on page 1 and four on page 2 give 14 entries and the title 评论(14),
                // a count of loaded comments only.
                if (currentPage <= 1) {
                    NewDynamicDetailActivity.this.response = response;
                } else {
                    NewDynamicDetailActivity.this.response.data.addAll(response.data);
                }
                adapter.update(NewDynamicDetailActivity.this.response.data);

                // Further pull-up stays available while currentPage is below the reply's
                // last_page. With last_page 3, loading page 3 turns it off.
                listPullView.refresh(false, false, currentPage >= response.last_page ? false : true);
                if (NewDynamicDetailActivity.this.response.data.size() == 0) {
                    findViewById(R.id.comment_title).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.comment_title).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.comment_title)).setText("评论(" + NewDynamicDetailActivity.this.response.data.size() + ")");
                }
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                ((TextView) findViewById(R.id.comment_title)).setText("评论");
                // Here response is the field, which is still null if no page has loaded yet, so
                // that case is checked before reading last_page.
                listPullView.refresh(false, true, response != null && currentPage < response.last_page);
            }
        });
    }

    /**
     * Like, forward and comment each map to one action. Forward and comment share one screen, told
     * apart by a flag.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.good_root:
                dig();
                break;
            case R.id.share_root:
                shareAndComment(true);
                break;
            case R.id.comment_root:
                shareAndComment(false);
                break;

        }
    }

    /**
     * Optimistic like toggle. The count moves by one and (is_dig + 1) % 2 flips the flag between 0
     * and 1. For example, is_dig 0 with dig_num "7" becomes 1 with "8". dig_num must parse as an
     * integer.
     */
    private void dig() {
        if (getDetailTrend.is_dig > 0) {
            getDetailTrend.dig_num = String.valueOf(Integer.parseInt(getDetailTrend.dig_num) - 1);
        } else {
            getDetailTrend.dig_num = String.valueOf(Integer.parseInt(getDetailTrend.dig_num) + 1);
        }
        getDetailTrend.is_dig = (getDetailTrend.is_dig + 1) % 2;
        // The header is redrawn before the request is sent, so the like icon changes at once.
        // doDig ignores the reply, and on an error it toggles the state back.
        refreshHeaderView();
        doDig();
    }

    /**
     * Sends the like toggle for this post's message_id. The success reply is not used because dig
     * already updated the header.
     */
    private void doDig() {
        String url = AddDigDynamic.Input.getUrlWithParam(getDetailTrend.message_id);
        API.post(this, url, AddDigDynamic.class, new API.SuccessListener<AddDigDynamic>() {
            @Override
            public void onResponse(AddDigDynamic response) {

            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                // Undoes the optimistic change by applying the same toggle again. After a failed
                // like, is_dig is 1, so "8" drops back to "7" and the flag returns to 0.
                if (getDetailTrend.is_dig > 0) {
                    getDetailTrend.dig_num = String.valueOf(Integer.parseInt(getDetailTrend.dig_num) - 1);
                } else {
                    getDetailTrend.dig_num = String.valueOf(Integer.parseInt(getDetailTrend.dig_num) + 1);
                }
                getDetailTrend.is_dig = (getDetailTrend.is_dig + 1) % 2;
                refreshHeaderView();
                dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
            }
        });
    }

    /**
     * Builds the message handed to the forward and comment screen. For an original post, a new
     * Message copies the post's own fields.
     */
    private void shareAndComment(boolean isTrans) {
        ShowAllTrend.Message message = null;
        if (getDetailTrend.message == null) {
            message = new ShowAllTrend.Message();
            message.image = getDetailTrend.image;
            message.forwardby = getDetailTrend.forwardby;
            message.message_id = getDetailTrend.message_id;
            message.body = getDetailTrend.body;
            message.nick_name = getDetailTrend.nick_name;
        }else{
            // For a forward, the original message object is reused but given this post's
            // message_id, which also changes it inside getDetailTrend.
            message = getDetailTrend.message;
            message.message_id = getDetailTrend.message_id;
        }
        // isTrans is true from the share action, meaning forward, and false from the comment
        // action.
        startActivity(RetransAndCommentDynamicActivity.createIntent(this, message, isTrans));
    }
}
