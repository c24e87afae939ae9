/*
 * Renames an existing work set that the caller passes in as a serialized UserSetsList.Data; the
 * current name appears as the input hint. The right title button, labeled 保存, runs doSave, which
 * rejects empty input and otherwise posts the set's create_type_id with the new text through
 * ModifyWorkSets. A waiting dialog covers the request. Success shows a toast and finishes; failure
 * shows the server's error message and leaves the screen open.
 */
package com.syrovio.unbounded.activity.works;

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
import com.syrovio.unbounded.common.net.model.ModifyWorkSets;
import com.syrovio.unbounded.common.net.model.UserSetsList;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;

public class ModifySetsNameActivity extends TitleActivity {

    private static final String INPUT_DATA = "INPUT_DATA";

    private UserSetsList.Data item;
    private EditText editText;

    private DialogUtil dialogUtil = new DialogUtil();

    /**
     * The item travels as a Serializable extra and is read back with getSerializableExtra in
     * onCreate.
     */
    public static Intent createIntent(Context context, UserSetsList.Data item) {
        Intent intent = new Intent(context, ModifySetsNameActivity.class);
        intent.putExtra(INPUT_DATA, item);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate dereferences item when it sets the hint, so the Intent must carry a non-null
        // item, as createIntent provides.
        item = (UserSetsList.Data) getIntent().getSerializableExtra(INPUT_DATA);

        setContentView(R.layout.user_activity_modify_auctions);

        editText = (EditText) findViewById(R.id.common_et_content);

        setTitleText("修改作品集");

        setRightText("保存");

        editText.setHint(item.create_type_name);
    }

    @Override
    public void onRightClicked(View view) {
        super.onRightClicked(view);

        doSave();
    }

    private void doSave() {
        String modify = editText.getText().toString();
        // Only a zero-length string is rejected; the hint text alone does not count as input.
        if (TextUtils.isEmpty(modify)) {
            dialogUtil.showToast("昵称不能为空", false);
        } else {
            dialogUtil.showWaitingDialog(this, "正在修改", false);

            // The text is read again here; it is the same value already checked as modify.
            String path = ModifyWorkSets.Input.getUrlWithParam(item.create_type_id, editText.getText().toString());

            API.post(this, path, ModifyWorkSets.class, new API.SuccessListener<ModifyWorkSets>() {
                @Override
                public void onResponse(ModifyWorkSets response) {

                    dialogUtil.dismissWaitingDialog();

                    dialogUtil.showToast("修改成功", false);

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
