package com.syrovio.unbounded.activity.trend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.syrovio.unbounded.common.utils.TextUtil;

/**
 * One screen handles both forwarding a work and commenting on it, chosen by the isTrans flag.
 */
public class RetransAndCommentCreateActivity extends TitleActivity {
    private DialogUtil dialogUtil = new DialogUtil();
    private EditText reply;
    private static final String INPUT_DATA = "INPUT_DATA";
    private static final String INPUT_ISTRANS = "INPUT_ISTRANS";
    private boolean isTrans;
    private ShowAllTrend.Create item;

    /**
     * Build the intent here, because onCreate reads both extras. Pass isTrans = true to forward
     * and false to comment.
     */
    public static Intent createIntent(Context context, ShowAllTrend.Create item, boolean isTrans) {
        Intent intent = new Intent(context, RetransAndCommentCreateActivity.class);
        intent.putExtra(INPUT_DATA, item);
        intent.putExtra(INPUT_ISTRANS, isTrans);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // refreshView reads fields of item right away, so this extra must be present.
        item = (ShowAllTrend.Create) getIntent().getSerializableExtra(INPUT_DATA);
        // Defaults to commenting when the flag is missing.
        isTrans = getIntent().getBooleanExtra(INPUT_ISTRANS, false);
        setContentView(R.layout.trend_retrans_create_activity);
        if (isTrans) {
            setTitleText("转发作品");
        } else {
            setTitleText("评论作品");
        }
        setRightText("发布");

        reply = (EditText) findViewById(R.id.reply_content);
        reply.setHint("这一刻的想法");
        refreshView();
    }

    private void refreshView() {
        TextView price = (TextView) findViewById(R.id.price);
        TextView size = (TextView) findViewById(R.id.size);
        TextView description = (TextView) findViewById(R.id.description);
        price.setText(TextUtil.formatPrice("" + item.price));
        // Shows year, category name and size joined by " / ".
        size.setText(item.year + " / " + item.create_classify_name + " / " + item.size);
        description.setText(item.name);

        LinearLayout image_root1 = (LinearLayout) findViewById(R.id.image_root1);
        RecyclingImageView image_root1_1 = (RecyclingImageView) findViewById(R.id.image_root1_1);
        image_root1.setVisibility(View.VISIBLE);
        image_root1_1.bind(item.image_master_thumbnail.image_url, 0, 0);
    }


    @Override
    public void onRightClicked(View view) {
        super.onRightClicked(view);
        doReply();
    }

    private void doReply() {
        String content = reply.getText().toString();
        // Empty content sends nothing and shows no message. Text made only of spaces still passes
        // this check.
        if (!TextUtils.isEmpty(content)) {

            // Both listeners dismiss this dialog. The screen closes only on success, so after an
            // error the typed text stays for another try.
            dialogUtil.showWaitingDialog(this, "正在提交");
            if (isTrans) {
                String url = AddForwardTag.Input.getUrlWithParam(content, item.create_id, "1");
                API.post(this, url, AddForwardTag.class, new API.SuccessListener<AddForwardTag>() {
                    @Override
                    public void onResponse(AddForwardTag response) {
                        dialogUtil.dismissWaitingDialog();
                        dialogUtil.showToast("提交成功");
                        finish();
                    }
                }, new API.ErrorListener() {

                    @Override
                    public void onErrorResponse(APIError e) {
                        dialogUtil.dismissWaitingDialog();
                        dialogUtil.showToast(e.getErrorCode().getErrorInfo());
                    }
                });
            } else {
                // A comment is posted on the work by its create_id; the other two arguments are
                // sent as empty strings.
                String url = AddComment.Input.getUrlWithParam(content, "", item.create_id, "");
                API.post(this, url, AddComment.class, new API.SuccessListener<AddComment>() {
                    @Override
                    public void onResponse(AddComment response) {
                        dialogUtil.dismissWaitingDialog();
                        dialogUtil.showToast("提交成功");
                        finish();
                    }
                }, new API.ErrorListener() {

                    @Override
                    public void onErrorResponse(APIError e) {
                        dialogUtil.dismissWaitingDialog();
                        dialogUtil.showToast(e.getErrorCode().getErrorInfo());
                    }
                });
            }
        }
    }


}
