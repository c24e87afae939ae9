/*
 * Registration entry screen. Pressing the submit control first asks the server whether the typed
 * phone number is already registered, and only if it is not does it request a verification code
 * for that number. Both requests are posted with this activity as context and report their replies
 * and errors as toasts.
 */
package com.syrovio.unbounded.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.bean.Identifying;
import com.syrovio.unbounded.bean.PhoneRegisterState;
import com.syrovio.unbounded.framework.ArtApplication;
import com.syrovio.unbounded.framework.BaseActivity;
import com.talvovan.httpmanager.DataCallBack;
import com.talvovan.httpmanager.HttpManager;
import com.talvovan.httpmanager.HttpUrl;

/**
 * 注册
 */
public class RegisterAct extends BaseActivity {

    private EditText mPhone;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RegisterAct.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        mPhone = (EditText) findView(R.id.phone);
    }

    private void getVerificationCode() {
        Identifying.Request request = new Identifying.Request();
        // The phone field's text is sent as typed, and an empty field is posted as well.
        request.phone = mPhone.getText().toString();
        HttpManager.requestPost(this, HttpUrl.identifying(), request, Identifying.Response.class, new DataCallBack<Identifying.Response>() {
            @Override
            public void onDataCallback(Identifying.Response data) {
                // The raw response text is shown as a toast; no code is stored or checked here.
                Toast.makeText(ArtApplication.getContext(), data.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(RegisterAct.this, msg, Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void getNumberRegisterState() {

        PhoneRegisterState.Request request = new PhoneRegisterState.Request();
        request.phoneNumber = mPhone.getText().toString();
        HttpManager.requestPost(this, HttpUrl.checkUserUrl(), request, PhoneRegisterState.Response.class, new DataCallBack<PhoneRegisterState.Response>() {
            @Override
            public void onDataCallback(PhoneRegisterState.Response data) {
                // Every reply is shown as a toast first, and then isRegistered decides between the
                // already-registered message and the verification request.
                Toast.makeText(ArtApplication.getContext(), data.toString(), Toast.LENGTH_SHORT).show();

                if (data.isRegistered()) {
                    Toast.makeText(ArtApplication.getContext(), R.string.already_registered, Toast.LENGTH_SHORT).show();
                } else {
                    // The code request is made only after the check reports the number as
                    // unregistered.
                    getVerificationCode();
                }

            }

            @Override
            public void onError(String msg) {
                Toast.makeText(RegisterAct.this, msg, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * This method is public and takes a View; it handles only the submit id, and any other id
     * falls through and does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                getNumberRegisterState();
                break;
        }
    }
}
