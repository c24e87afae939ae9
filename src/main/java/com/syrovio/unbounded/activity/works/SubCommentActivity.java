/*
 * Shows one comment and lets the signed-in user post a reply to it. createIntent packs the
 * comment, the work's create_id and a message_id into the intent. onCreate reads them back, builds
 * the title and hint from the commenter's nickname and renders the comment through refreshView.
 * The title bar's right button, labelled for publishing, calls doReply, which sends AddComment and
 * closes the screen on success.
 */
package com.syrovio.unbounded.activity.works;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.toolbox.BitmapTransformerFactory;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.AddComment;
import com.syrovio.unbounded.common.net.model.GetDetailWorks;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.AvatarUtils;

public class SubCommentActivity extends TitleActivity {
    private static final String INPUT_DATA = "INPUT_DATA";
    private static final String INPUT_CREATE_ID = "INPUT_CREATE_ID";
    private static final String INPUT_MESSAGE_ID = "INPUT_MESSAGE_ID";

    private DialogUtil dialogUtil = new DialogUtil();
    private GetDetailWorks.CommentList item;
    private String create_id;
    private String message_id;
    private EditText reply;

    /**
     * Used when binding the avatar so it is drawn circle-cropped.
     */
    BitmapTransformerFactory.CircleBitmapTransformer transformer = new BitmapTransformerFactory.CircleBitmapTransformer();

    /**
     * item is read back with getSerializableExtra, so it travels as a Serializable extra;
     * create_id and message_id pass unchanged into the AddComment request.
     */
    public static Intent createIntent(Context context, GetDetailWorks.CommentList item, String create_id, String message_id){
        Intent it = new Intent(context, SubCommentActivity.class);
        it.putExtra(INPUT_DATA, item);
        it.putExtra(INPUT_CREATE_ID, create_id);
        it.putExtra(INPUT_MESSAGE_ID, message_id);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // item must be present, since the title and hint below read its nick_name straight away.
        item = (GetDetailWorks.CommentList) getIntent().getSerializableExtra(INPUT_DATA);
        create_id = getIntent().getStringExtra(INPUT_CREATE_ID);
        message_id = getIntent().getStringExtra(INPUT_MESSAGE_ID);
        setContentView(R.layout.works_sub_comment_activity);
        setTitleText("回复"+item.nick_name);
        setRightText("发布");
        reply = (EditText) findViewById(R.id.reply_content);
        reply.setHint("回复："+item.nick_name);

        refreshView();
    }
    /**
     * Fills the comment card: avatar with a click handler bound from item.user_id, nickname, body
     * and time.
     */
    private void refreshView(){
        ((RecyclingImageView)findViewById(R.id.avatar_view)).bind(item.header_Img, 0, 0, transformer);
        AvatarUtils.bindClick(findViewById(R.id.avatar_view), item.user_id);
        ((TextView)findViewById(R.id.name)).setText(item.nick_name);
        ((TextView)findViewById(R.id.description)).setText(item.body);
        ((TextView)findViewById(R.id.time)).setText(item.created_at_str);

        // A reply to another comment replaces the plain body with the reply_link string, built
        // from the replied-to nickname and the body. Both are HTML-escaped before Html.fromHtml,
        // so markup in user text shows as text and only the resource's own tags render.
        // String.valueOf turns a null into the text "null".
        if(item.be_comment != null) {
            ((TextView) findViewById(R.id.description)).setText(Html.fromHtml(getString(R.string.reply_link, TextUtils.htmlEncode(String.valueOf(item.be_comment.nick_name)), TextUtils.htmlEncode(String.valueOf(item.body)))));
        }else {
            ((TextView) findViewById(R.id.description)).setText(item.body);
        }
    }

    @Override
    public void onRightClicked(View v) {
        super.onRightClicked(v);
        doReply();
    }

    /**
     * When not signed in it starts login and sends nothing, so the user must tap publish again
     * afterwards; empty reply text is ignored without a message.
     */
    private void doReply(){
        if(!LoginUtils.getInstance().isLogin()){
            LoginUtils.getInstance().login(this);
        }else {
            String reply_content = reply.getText().toString();
            if(!TextUtils.isEmpty(reply_content)) {
                dialogUtil.showWaitingDialog(this, "正在提交");
                // Sends the reply text with the message and work ids plus the comm_id of the
                // comment being answered.
                String url = AddComment.Input.getUrlWithParam(reply_content, message_id, create_id, item.comm_id);
                API.post(this, url, AddComment.class, new API.SuccessListener<AddComment>() {
                    @Override
                    public void onResponse(AddComment response) {
                        dialogUtil.dismissWaitingDialog();
                        dialogUtil.showToast("提交成功");
                        // The screen closes only on success; on error the typed text stays so it
                        // can be sent again.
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
}
