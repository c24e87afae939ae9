/*
 * Edits the user's nickname. startActivity passes the current name, onCreate prefills the field
 * with it, and a TextWatcher enables the confirm button only when the text is non-empty and
 * differs from that name. Pressing the button uploads the text and shows a progress tip, then a
 * success or failure tip, and the screen closes once that tip is dismissed.
 */
package com.syrovio.unbounded.me;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.bean.BaseResponse;
import com.syrovio.unbounded.bean.http_request.UploadNickNameRequest;
import com.syrovio.unbounded.framework.BaseActivity;
import com.talvovan.httpmanager.DataCallBack;

public class NickNameEidtAcitivy extends BaseActivity implements TextWatcher {
    @Bind(R.id.name)
    EditText mNameView;
    /**
     * This is the name the screen was opened with, read from KEY_DATA; it is null if the extra was
     * not supplied.
     */
    private String mOldNickName;

    public static void startActivity(Context context, String oldNickName) {
        Intent intent = new Intent(context, NickNameEidtAcitivy.class);
        intent.putExtra("KEY_DATA", oldNickName);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name_eidt_acitivy);
        ButterKnife.bind(this);

        setupTitle();
        setTitle(R.string.nick_name);
        setRight(R.string.identify);
        // The button starts disabled because the field holds the unchanged name.
        mBtnRight.setEnabled(false);

        mOldNickName = getIntent().getStringExtra("KEY_DATA");
        mNameView.setText(mOldNickName);
        // Moves the cursor to the end of the prefilled name.
        mNameView.setSelection(mNameView.length());
        // The watcher is added after setText, so prefilling does not toggle the button.
        mNameView.addTextChangedListener(this);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        showTipDialog(R.drawable.progress_indeterminate_large);
        // The field text is sent as typed, with no trimming.
        UploadNickNameRequest.Request.request(mNameView.getText().toString(), new DataCallBack<BaseResponse>() {
            @Override
            public void onDataCallback(BaseResponse response) {
                if(response.isSuccessful()){
                    onUploadSuccess();
                    showTipDialog(R.drawable.prompt_dialog_icon_ok, R.string.nick_ok);
                    dismissTipDialogDelay();
                    // Success and failure end the same way: the screen finishes when the tip
                    // dialog is dismissed.
                    getTipDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                } else {
                    showTipDialog(R.drawable.prompt_dialog_icon_failed, R.string.nick_fail);
                    dismissTipDialogDelay();
                    getTipDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onError(String msg) {
                showTipDialog(R.drawable.prompt_dialog_icon_failed, R.string.nick_fail);
                dismissTipDialogDelay();
                getTipDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        });
    }

    private void onUploadSuccess() {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String changedName = s.toString();
        // The comparison is exact and case-sensitive. With the old name Tom, typing Tom disables
        // the button, Tomx enables it, and clearing the field disables it. A null old name never
        // matches, so any non-empty text enables the button.
        if (changedName.equals(mOldNickName)) {
            mBtnRight.setEnabled(false);
        } else if (!changedName.isEmpty()) {
            mBtnRight.setEnabled(true);
        } else {
            mBtnRight.setEnabled(false);
        }
    }
}
