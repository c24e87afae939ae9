/*
 * Creates a work set from one text field. The right title button, labeled 确认, runs doSave, which
 * rejects empty input with a toast. Otherwise doSave posts the name through CreateWorksSets and
 * shows a waiting dialog until the reply arrives. Success shows a toast and closes the screen;
 * failure shows the server's error message and keeps the screen open for another try.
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
import com.syrovio.unbounded.common.net.model.CreateWorksSets;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;

/**
 * 作品集 创建
 */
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

        setContentView(R.layout.works_create_sets_activity);

        editText = (EditText) findViewById(R.id.common_et_content);

        setTitleText("创建作品集");

        setRightText("确认");
    }

    @Override
    public void onRightClicked(View view) {
        super.onRightClicked(view);

        doSave();
    }

    private void doSave() {
        String modify = editText.getText().toString();
        // Only a zero-length string is rejected; text made of spaces is still sent.
        if (TextUtils.isEmpty(modify)) {
            dialogUtil.showToast("作品集不能为空", false);
        } else {
            dialogUtil.showWaitingDialog(this, "正在提交");

            String path = CreateWorksSets.Input.getUrlWithParam(modify);

            API.post(this, path, CreateWorksSets.class, new API.SuccessListener<CreateWorksSets>() {
                @Override
                public void onResponse(CreateWorksSets response) {
                    dialogUtil.dismissWaitingDialog();

                    dialogUtil.showToast("创建成功", false);

                    // The screen closes without setting a result, so the caller has to refresh on
                    // its own.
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
