/*
 * Screen for renaming an existing auction entry that arrives through its Intent. createIntent
 * stores the entry under INPUT_DATA, and onCreate reads it back with getSerializableExtra. The
 * title-bar save button calls doSave, which rejects an empty name and posts the new name together
 * with the entry's c_auct_id. It closes the screen on success or shows the server's error text on
 * failure.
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
import com.syrovio.unbounded.common.net.model.GetAuctionTypes;
import com.syrovio.unbounded.common.net.model.ModifyAuctionsName;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;

public class ModifyAuctionsNameActivity extends TitleActivity {
    /**
     * The Intent extra key shared by createIntent and onCreate.
     */
    private static final String INPUT_DATA = "INPUT_DATA";
    private EditText editText;
    private DialogUtil dialogUtil = new DialogUtil();
    /**
     * The entry being renamed. Only its c_auct_id is sent, and the new name comes from the text
     * field.
     */
    private GetAuctionTypes.Data item;

    public static Intent createIntent(Context context, GetAuctionTypes.Data item) {
        Intent intent = new Intent(context, ModifyAuctionsNameActivity.class);
        intent.putExtra(INPUT_DATA, item);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = (GetAuctionTypes.Data) getIntent().getSerializableExtra(INPUT_DATA);
        setContentView(R.layout.user_activity_modify_auctions);
        // Nothing here fills the field with the current name, so the user types the new one from
        // scratch.
        editText = (EditText) findViewById(R.id.common_et_content);
        setTitleText("修改拍卖场名称");
        setRightText("保存");
    }

    @Override
    public void onRightClicked(View v) {
        super.onRightClicked(v);
        doSave();
    }

    private void doSave() {

        String modify = editText.getText().toString();
        // Empty input is rejected locally and no request is made, but whitespace-only text still
        // passes.
        if (TextUtils.isEmpty(modify)) {
            dialogUtil.showToast("昵称不能为空", false);
        } else {
            dialogUtil.showWaitingDialog(this,"正在修改" ,false);
            String url = ModifyAuctionsName.Input.getUrlWithParam(editText.getText().toString(), item.c_auct_id);
            API.post(this, url, ModifyAuctionsName.class, new API.SuccessListener<ModifyAuctionsName>() {
                @Override
                public void onResponse(ModifyAuctionsName response) {
                    dialogUtil.dismissWaitingDialog();
                    dialogUtil.showToast("修改成功", false);
                    // Finishing returns to the list, whose reload in onResume shows the new name.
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
