/*
 * Binds a phone number in two steps. doSave posts the typed number to the Identifying endpoint,
 * and once that succeeds, VerifyPhoneActivity is started for a result with the number. Only when
 * that screen returns RESULT_OK under REQUEST_CODE_VERIFY does this screen report success and
 * close. A failed request or an abandoned verification leaves it open for another attempt.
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
import com.syrovio.unbounded.common.login.core.VerifyPhoneActivity;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.Identifying;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;

public class ModifyPhoneActivity extends TitleActivity {

    /**
     * Lets onActivityResult tell the verification result apart from any other request.
     */
    private static final int REQUEST_CODE_VERIFY = 1000;

    private EditText editText;
    private DialogUtil dialogUtil = new DialogUtil();

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ModifyPhoneActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_modify_phone);

        editText = (EditText) findViewById(R.id.common_et_content);

        setTitleText("绑定手机号");
        setRightText("保存");

        // The current number is shown as a hint, so the field itself starts empty.
        editText.setHint(LoginUtils.getInstance().getUser().user_info.phone);
    }

    @Override
    public void onRightClicked(View v) {
        super.onRightClicked(v);

        doSave();
    }

    private void doSave() {
        final String modify = editText.getText().toString();
        // Only emptiness is checked; no length or format check is made before the request.
        if (TextUtils.isEmpty(modify)) {
            dialogUtil.showToast("号码不能为空", false);
        } else {
            // Shown before the request and dismissed in both the success and the error callback.
            dialogUtil.showWaitingDialog(this, "正在修改", false);

            String url = Identifying.Input.getUrlWithParam(modify);

            API.post(this, url,
                    Identifying.class,
                    new API.SuccessListener<Identifying>() {
                        @Override
                        public void onResponse(Identifying response) {
                            dialogUtil.dismissWaitingDialog();

                            // Passes on the number typed here; the other arguments are empty
                            // strings and zeros.
                            startActivityForResult(
                                    VerifyPhoneActivity.createIntent(
                                            ModifyPhoneActivity.this,
                                            modify,
                                            "",
                                            0,
                                            0,
                                            ""),
                                    REQUEST_CODE_VERIFY);

                        }
                    },
                    new API.ErrorListener() {
                        @Override
                        public void onErrorResponse(APIError e) {
                            // The error's code supplies the message, and the screen stays open.
                            dialogUtil.dismissWaitingDialog();
                            dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as backing out of verification, leaves this screen open without a
        // message.
        if (requestCode == REQUEST_CODE_VERIFY && resultCode == RESULT_OK) {
            dialogUtil.showToast("绑定手机号成功", false);
            finish();
        }
    }
}
