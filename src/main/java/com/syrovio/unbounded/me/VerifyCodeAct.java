/*
 * Takes the verification code for the account passed in the intent, in login or register mode.
 * onCreate reads the account and mode, builds the views and starts a 60-second countdown during
 * which resend is disabled. Tapping resend restarts the countdown and asks for a new code, and a
 * network error re-enables resend at once. Submitting a non-empty code first checks the account
 * through checkUserUrl and only then posts the code to the login URL; a successful result is
 * stored in MasterInfoManager before MainActivity opens. The timer is cancelled in onDestroy.
 */
package com.syrovio.unbounded.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.bean.RegisteredStateRequest;
import com.syrovio.unbounded.bean.VerifyCodeRequest;
import com.syrovio.unbounded.framework.ArtApplication;
import com.syrovio.unbounded.framework.BaseActivity;
import com.syrovio.unbounded.framework.MainActivity;
import com.syrovio.unbounded.framework.MasterInfoManager;
import com.talvovan.httpmanager.DataCallBack;
import com.talvovan.httpmanager.HttpManager;
import com.talvovan.httpmanager.HttpUrl;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class VerifyCodeAct extends BaseActivity implements View.OnClickListener {
    private static final int TIMER_INTERVAL = 1000;
    /**
     * Total countdown length in milliseconds: 60 * 1000 = 60000, which at one tick per 1000 ms
     * gives about sixty updates before onFinish.
     */
    private static final int MAX_COUNT = 60 * TIMER_INTERVAL;
    private static final String TAG = "VerifyCodeAct";
    private TextView mCountDownView;
    private EditText mCodeView;
    private Button mSubmit;
    private String mAccount;
    private CountDownTimer timer;
    /**
     * Register mode changes the title, the button text and the access type sent with the code: 1
     * for register, 0 for login.
     */
    private boolean mIsRegister = false;

    public static void startActivity(Context context, String account) {
        Intent intent = new Intent(context, VerifyCodeAct.class);
        intent.putExtra("KEY_DATA", account);
        context.startActivity(intent);
    }

    public static void startActivityForRegister(Context context, String account) {
        Intent intent = new Intent(context, VerifyCodeAct.class);
        intent.putExtra("KEY_DATA", account);
        // The key spelling, with a lowercase k, must match the read in onCreate exactly;
        // startActivity omits this extra, so that path reads the default false.
        intent.putExtra("kEY_REGISTER", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code);
        mAccount = getIntent().getStringExtra("KEY_DATA");
        // Read before setupView, because setupView chooses the button text from it.
        mIsRegister = getIntent().getBooleanExtra("kEY_REGISTER", false);
        setupView();
        setupTitle();
        if (mIsRegister) {
            setTitle(R.string.register);
        } else
            setTitle(R.string.deng_lu);
        // Created after setupView, since the callbacks and startCountDownTimer touch
        // mCountDownView.
        timer = new CountDownTimer(MAX_COUNT, TIMER_INTERVAL) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left come from integer division, e.g. 59987 ms / 1000 = 59, passed
                // as the format argument of chong_fad.
                mCountDownView.setText(getString(R.string.chong_fad, millisUntilFinished / TIMER_INTERVAL));
            }

            @Override
            public void onFinish() {
                // Re-enabling the view is what lets a resend tap through again.
                mCountDownView.setEnabled(true);
                mCountDownView.setText(R.string.chong_fa);
            }
        };
        startCountDownTimer();
    }

    private void startCountDownTimer() {
        // A disabled view receives no clicks, so resend cannot be tapped while the countdown runs.
        mCountDownView.setEnabled(false);
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops pending ticks from writing to the views of a destroyed activity.
        timer.cancel();
        super.onDestroy();
    }

    private void setupView() {
        mCodeView = (EditText) findView(R.id.code);
        mCountDownView = (TextView) findView(R.id.count_down);
        mCountDownView.setOnClickListener(this);
        mSubmit = (Button) findView(R.id.btn_submit);
        mSubmit.setOnClickListener(this);
        mSubmit.setText(mIsRegister ? R.string.register1 : R.string.deng_lu);
    }

    /**
     * Stores the login result in the MasterInfoManager singleton, then opens MainActivity; this
     * activity is not finished here.
     */
    private void onDoVerifyCodeSuccess(final VerifyCodeRequest.Result result) {
        MasterInfoManager.getInstance().setLoginResult(result);
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
    }

/**
 * Sends the same phone, code and access type as doVerifyCode, but as string body parameters
 * through xUtils; access_type is built as "" + 1 = "1" or "" + 0 = "0". Both callbacks only show a
 * toast, on success with the raw response body.
 */
private void doVerifycode1() {
    HttpUtils httpUtils = new HttpUtils();
    RequestParams params = new RequestParams();

    params.addBodyParameter("phone", mAccount);
    params.setContentType("application/json");
    params.addBodyParameter("identifying", mCodeView.getText().toString());
    params.addBodyParameter("access_type", "" +(mIsRegister ? 1 : 0));

        RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            Toast.makeText(ArtApplication.getContext(),responseInfo.result,Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onFailure(HttpException e, String s) {
            Toast.makeText(ArtApplication.getContext(), s, Toast.LENGTH_SHORT).show();
        }
    };
    httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getLoginUrl(), params, callBack);
}


    private void doVerifyCode() {
        VerifyCodeRequest.Request request = new VerifyCodeRequest.Request();
        request.account = mAccount;
        // Integer.valueOf drops leading zeros, so "0123" is sent as 123. It throws
        // NumberFormatException for non-digit text or a value above 2147483647; onClick only rules
        // out an empty field.
        request.code = Integer.valueOf(mCodeView.getText().toString());
        request.accessType = mIsRegister ? 1 : 0;
        HttpManager.requestPost(this, HttpUrl.getLoginUrl(), request, VerifyCodeRequest.Response.class, new DataCallBack<VerifyCodeRequest.Response>() {

            @Override
            public void onDataCallback(VerifyCodeRequest.Response data) {
                Toast.makeText(ArtApplication.getContext(), data.message, Toast.LENGTH_SHORT).show();
                // Only a successful response leads on to storing the result and opening
                // MainActivity.
                if (data.isSuccessful()) {
                    onDoVerifyCodeSuccess(data.result);
                } else {
                    Toast.makeText(ArtApplication.getContext(), data.message, Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onError(String errorMsg) {
                Toast.makeText(ArtApplication.getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Asks the server to send a new code to mAccount; only an unsuccessful response is reported.
     */
    private void getVerifyCode() {
        RegisteredStateRequest.Request request = new RegisteredStateRequest.Request();
        request.setPhoneNumber(mAccount);
        HttpManager.requestPost(this, HttpUrl.identifying(), request, RegisteredStateRequest.Response.class, new DataCallBack<RegisteredStateRequest.Response>() {

            @Override
            public void onDataCallback(RegisteredStateRequest.Response data) {
                if (!data.isSuccessful()) {
                    Toast.makeText(ArtApplication.getContext(), data.message, Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onError(String errorMsg) {
                Toast.makeText(ArtApplication.getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                // Cancelling and then calling onFinish directly re-enables resend and resets its
                // text at once, instead of waiting out the countdown.
                timer.cancel();
                timer.onFinish();
            }
        });
    }

    /**
     * First of two requests on submit: only a successful account check goes on to doVerifyCode. An
     * unsuccessful response or a network error ends with no message.
     */
    private void checkAccountRegisterState() {
        RegisteredStateRequest.Request request = new RegisteredStateRequest.Request();
        request.setPhoneNumber(mAccount);
        HttpManager.requestPost(this, HttpUrl.checkUserUrl(), request, RegisteredStateRequest.Response.class, new DataCallBack<RegisteredStateRequest.Response>() {

            @Override
            public void onDataCallback(RegisteredStateRequest.Response data) {
                if (data.isSuccessful()) {
                    doVerifyCode();
                }
            }


            @Override
            public void onError(String errorMsg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The countdown restarts before the request is sent; if the request fails, resend is enabled again.
        if (v == mCountDownView) {
            startCountDownTimer();
            getVerifyCode();
        }

        // An empty code is not sent, since doVerifyCode cannot read it as a number.
        if (v == mSubmit && mCodeView.length() > 0) {
            checkAccountRegisterState();

        }
    }

}
