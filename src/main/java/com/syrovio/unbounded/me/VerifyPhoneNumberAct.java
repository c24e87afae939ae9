/*
 * Collects a phone number and routes to the code-entry screen. A btn_login click posts the number
 * to the identifying URL. A successful response opens VerifyCodeAct in login mode when the number
 * is registered and in register mode when it is not; failed responses and network errors show a
 * toast.
 */
package com.syrovio.unbounded.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.bean.RegisteredStateRequest;
import com.syrovio.unbounded.framework.ArtApplication;
import com.syrovio.unbounded.framework.BaseActivity;
import com.talvovan.httpmanager.DataCallBack;
import com.talvovan.httpmanager.HttpManager;
import com.talvovan.httpmanager.HttpUrl;

public class VerifyPhoneNumberAct extends BaseActivity implements View.OnClickListener {

    private EditText mPhoneNumberView;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, VerifyPhoneNumberAct.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setupView();
    }

    private void setupView() {
        mPhoneNumberView = (EditText) findView(R.id.login_phone);
    }


    /**
     * Both navigation helpers read the field when the response arrives, so text edited after
     * tapping is what VerifyCodeAct receives.
     */
    private void onAccountIsRegistered() {
        VerifyCodeAct.startActivity(this, mPhoneNumberView.getText().toString());
    }

    private void onAccountNoRegistered() {
        VerifyCodeAct.startActivityForRegister(this, mPhoneNumberView.getText().toString());
    }

    /**
     * Uses the same identifying URL that VerifyCodeAct calls to resend a code; here the response's
     * registration flag also picks the mode.
     */
    private void getVerifyCode() {
        RegisteredStateRequest.Request request = new RegisteredStateRequest.Request();
        request.setPhoneNumber(mPhoneNumberView.getText().toString());
        HttpManager.requestPost(this, HttpUrl.identifying(), request, RegisteredStateRequest.Response.class, new DataCallBack<RegisteredStateRequest.Response>() {

            @Override
            public void onDataCallback(RegisteredStateRequest.Response data) {
                if (data.isSuccessful()) {
                    if (data.isRegistered()) {
                        onAccountIsRegistered();
                    } else {
                        onAccountNoRegistered();
                    }
                } else {
                    // An unsuccessful response is reported here. onError below reports
                    // network failures.
                    Toast.makeText(ArtApplication.getContext(), data.message, Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onError(String errorMsg) {
                Toast.makeText(ArtApplication.getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only btn_login is handled; any other id that reaches this listener is ignored.
            case R.id.btn_login:
                getVerifyCode();
                break;
        }
    }
}
