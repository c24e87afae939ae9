/*
 * Collects a width and a height as text and returns them joined into one size string as the
 * "RESULT_SIZE" extra with RESULT_OK, once both fields are non-empty.
 */
package com.syrovio.unbounded.activity.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.WindowUtils;

public class SelectSizeActivity extends TitleActivity {
    public static Intent createIntent(Context context){
        Intent intent = new Intent(context, SelectSizeActivity.class);
        return intent;
    }

    private EditText width;
    private EditText height;
    private DialogUtil dialogUtil = new DialogUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_select_size);
        setTitleText("\u586b\u5199\u5c3a\u5bf8");
        setRightText("保存");

        width = (EditText)findViewById(R.id.width);
        height = (EditText)findViewById(R.id.height);
    }

    @Override
    public void onRightClicked(View v) {
        super.onRightClicked(v);
        // Width is checked before height, so when both are empty only the width toast shows.
        if (TextUtils.isEmpty(width.getText().toString())){
            dialogUtil.showToast("宽度不能为空", false);
            return;
        }
        else if (TextUtils.isEmpty(height.getText().toString())){
            dialogUtil.showToast("高度不能为空", false);
            return;
        }
        else {
            // The soft keyboard is hidden before the screen closes.
            WindowUtils.hideInputMethod(this);
            // The text is used as typed, without trimming or parsing, e.g. "60" and "80" give
            // "60x80cm".
            String size = width.getText().toString() + "x" + height.getText().toString() + "cm";
            Intent intent = new Intent();
            intent.putExtra("RESULT_SIZE", size);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
