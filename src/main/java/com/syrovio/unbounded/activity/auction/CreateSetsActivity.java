/*
 * Screen for entering a name and creating a new auction set on the server. The title-bar confirm
 * button calls doSave, which rejects an empty name, shows a waiting dialog and posts the name. On
 * success it shows a toast and closes the screen. On failure it shows the server's error text and
 * stays open for another try.
 */
package com.syrovio.unbounded.activity.auction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.CreateAuctionSets;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;

public class CreateSetsActivity extends TitleActivity {
    private EditText editText;
    private DialogUtil dialogUtil = new DialogUtil();


    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, CreateSetsActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auction_create_sets_activity);
        editText = (EditText) findViewById(R.id.common_et_content);
        setTitleText("新建拍卖场");
        setRightText("确认");
    }

    @Override
    public void onRightClicked(View v) {
        super.onRightClicked(v);
        doSave();
    }

    private void doSave() {

        String modify = editText.getText().toString();
        // TextUtils.isEmpty only rejects null or zero length, so a name made of spaces is still
        // sent.
        if (TextUtils.isEmpty(modify)) {
            dialogUtil.showToast("名称不能为空", false);
        } else {
            dialogUtil.showWaitingDialog(this,"正在提交");
            String url = CreateAuctionSets.Input.getUrlWithParam(modify);
            // Both callbacks dismiss the waiting dialog before showing their toast.
            API.post(this, url, CreateAuctionSets.class, new API.SuccessListener<CreateAuctionSets>() {
                @Override
                public void onResponse(CreateAuctionSets response) {
                    dialogUtil.dismissWaitingDialog();
                    dialogUtil.showToast("创建成功", false);
                    // Closing returns to the previous screen, and AuctionTypesFragment reloads
                    // page 1 in its onResume.
                    finish();
                }
            }, new API.ErrorListener() {
                @Override
                public void onErrorResponse(APIError e) {
                    dialogUtil.dismissWaitingDialog();
                    dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
                }
            });
        }
    }

}
