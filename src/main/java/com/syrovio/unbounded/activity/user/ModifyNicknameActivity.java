/*
 * Edits the signed-in user's nickname. onCreate shows the current nickname as the hint, and the
 * save button runs doSave. doSave rejects an empty field, shows a waiting dialog and posts the new
 * name. On success the locally held user info takes the new name and the screen closes. On failure
 * the dialog is dismissed and the error text is shown, leaving the input in place for another try.
 */
package com.syrovio.unbounded.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.ModifyNickName;
import com.syrovio.unbounded.common.net.model.common.UserInfo;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;

public class ModifyNicknameActivity extends TitleActivity {

    private EditText editText;
    private DialogUtil dialogUtil = new DialogUtil();

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ModifyNicknameActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_modify_auctions);

        editText = (EditText) findViewById(R.id.common_et_content);

        setTitleText("修改昵称");
        setRightText("保存");

        // The current name is shown only as a hint, so the field starts empty and the new name
        // must be typed in full.
        editText.setHint(LoginUtils.getInstance().getGetUserInfo().user_info.nick_name);
    }

    @Override
    public void onRightClicked(View v) {
        super.onRightClicked(v);

        doSave();
    }

    private void doSave() {
        final String modify = editText.getText().toString();
        // Only emptiness is checked; text made of spaces is sent as it is.
        if (TextUtils.isEmpty(modify)) {
            dialogUtil.showToast("昵称不能为空", false);
        } else {
            // Shown before the request and dismissed in both the success and the error callback.
            dialogUtil.showWaitingDialog(this, "正在修改", false);

            // The typed name goes unchanged into the request URL.
            String url = ModifyNickName.Input.getUrlWithParam(modify);

            API.post(this, url,
                    ModifyNickName.class,
                    new API.SuccessListener<ModifyNickName>() {
                        @Override
                        public void onResponse(ModifyNickName response) {
                            dialogUtil.dismissWaitingDialog();

                            // Writes the new name into the UserInfo reached through
                            // LoginUtils.getUser(), so the local copy matches without fetching the
                            // profile again.
                            UserInfo getUserInfo = LoginUtils.getInstance().getUser().user_info;
                            getUserInfo.nick_name = modify;

                            dialogUtil.showToast("修改成功", false);
                            finish();
                        }
                    },
                    new API.ErrorListener() {
                        @Override
                        public void onErrorResponse(APIError e) {
                            dialogUtil.dismissWaitingDialog();
                            // The message comes from the error code carried by the APIError.
                            dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
                        }
                    });
        }
    }
}
