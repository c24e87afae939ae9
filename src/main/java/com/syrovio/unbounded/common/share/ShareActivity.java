/*
 * Hosts a Weibo share. The activity is launched with a text and an image file in its extras, and
 * onCreate starts the share. Weibo's reply arrives in onNewIntent, where the stored WbShareUtil's
 * API object parses it and calls onResponse. onResponse shows a toast for the result code and
 * closes the activity.
 */
package com.syrovio.unbounded.common.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.io.File;

public class ShareActivity extends TitleActivity implements IWeiboHandler.Response {

    /**
     * Builds the launch intent. The File is stored as a Serializable extra and read back with
     * getSerializableExtra in onCreate.
     */
    public static Intent createIntent(Activity activity, String des, File file) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("des", des);
        intent.putExtra("file", file);
        return intent;
    }

    DialogUtil dialogUtil = new DialogUtil();
    WbShareUtil shareUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareUtils = new WbShareUtil();
        shareUtils.sendToWeibo(this,getIntent().getStringExtra("des"), (File) getIntent().getSerializableExtra("file"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Depends on onCreate having called sendToWeibo, because that call is what assigns
        // mWeiboShareAPI.
        shareUtils.mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // 0 = ok, 1 = cancel, 2 = fail
        switch (baseResp.errCode) {
            // A code other than 0, 1 or 2 matches no case, so no toast is shown and the activity
            // stays open.
            case 0:
                dialogUtil.showToast("分享成功");
                finish();
                break;
            case 1:
                dialogUtil.showToast("分享取消");
                finish();
                break;
            case 2:
                dialogUtil.showToast("分享失败");
                finish();
                break;
        }
    }
}
