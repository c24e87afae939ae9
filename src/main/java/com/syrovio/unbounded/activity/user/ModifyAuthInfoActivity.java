/*
 * Provides a single-field editor whose title chooses both the keyboard type and the check run on
 * save. The caller supplies the title and hint through createIntent and starts the screen for a
 * result. A valid save returns the text under MODIFY_RESULT with RESULT_OK; leaving without saving
 * returns no data. title is kept as a field because onCreate and doSave both match keywords in it.
 */
package com.syrovio.unbounded.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.TextUtil;

public class ModifyAuthInfoActivity extends TitleActivity {
    /**
     * Intent extra keys for the title and the hint, plus the result extra key that the caller
     * reads back.
     */
    public static final String INPUT_TITLE = "INPUT_TITLE";
    public static final String INPUT_HINT = "INPUT_HINT";
    public static final String MODIFY_RESULT = "MODIFY_RESULT";

    private EditText editText;
    private String title;
    private DialogUtil dialogUtil = new DialogUtil();

    public static Intent createIntent(
            Context context,
            String title,
            String hint) {

        Intent intent = new Intent(context, ModifyAuthInfoActivity.class);
        intent.putExtra(INPUT_TITLE, title);
        intent.putExtra(INPUT_HINT, hint);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_auth_modify_info_activity);

        editText = (EditText) findViewById(R.id.common_et_content);

        // title must be non-null, since contains is called on it here and in doSave.
        title = getIntent().getStringExtra(INPUT_TITLE);
        setTitleText(title);
        setRightText("保存");
        editText.setHint(getIntent().getStringExtra(INPUT_HINT));

        // Only phone and email titles change the keyboard; other titles keep the layout's input
        // type.
        if (title.contains("手机号")){
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        }else if (title.contains("邮箱")){
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
    }

    @Override
    public void onRightClicked(View v) {
        super.onRightClicked(v);

        doSave();
    }

    private void doSave() {
        final String modify = editText.getText().toString();
        // The checks run in order and only the first failing one shows a toast, e.g. an empty
        // field under an ID card title reports the empty input, not the length.
        if (TextUtils.isEmpty(modify)) {
            dialogUtil.showToast("输入不能为空", false);
        }else if (title.contains("身份证") && modify.length() != 18){
            dialogUtil.showToast("请输入正确的18位身份证号", false);
        }else if ((title.contains("邮箱") ||
                title.contains("邮件")) && !TextUtil.isEmail(modify)){
            dialogUtil.showToast("请输入正确的邮箱", false);
        }else if (title.contains("手机号") && modify.length() != 11){
            dialogUtil.showToast("请输入正确的手机号", false);
        }else {
            Intent data = new Intent();
            data.putExtra(MODIFY_RESULT, modify);
            // The edited text goes back to the caller, which decides what to do with it.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
