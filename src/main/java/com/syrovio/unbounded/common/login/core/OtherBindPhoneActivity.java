/*
 * Collects a phone number for a third-party account that has none bound. It reads the openid and
 * login type from the launching intent and requests a verification code for the entered number. On
 * success it opens VerifyPhoneActivity with the openid, login type, access type 2 and the unionid,
 * so the code screen can sign in and bind in one request. Only a RESULT_OK from that screen is
 * passed back to the caller.
 */
package com.syrovio.unbounded.common.login.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.Identifying;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;

public class OtherBindPhoneActivity extends TitleActivity {
	
	private DialogUtil dialogUtil = new DialogUtil();
	
	public static final String INPUT_OPENID = "INPUT_OPENID";
	public static final String INPUT_LOGIN_TYPE = "INPUT_LOGIN_TYPE";
	/**
	 * Not copied into a field; doVerify reads it from the intent again when building the next
	 * screen's intent.
	 */
	private static final String INPUT_UNIONID = "INPUT_UNIONID";
	
	private int login_type;
	private String openid;
	
	public static Intent createIntent(Context context, String openid, int login_type, String unionid) {
		Intent intent = new Intent(context, OtherBindPhoneActivity.class);
		intent.putExtra(INPUT_OPENID, openid);
		intent.putExtra(INPUT_LOGIN_TYPE, login_type);
		intent.putExtra(INPUT_UNIONID, unionid);
		return intent;
	}
	
	private EditText et_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_bindphone_other);
		
		openid = getIntent().getStringExtra(INPUT_OPENID);
		// Defaults to 0 when absent; the callers here pass 1 for WeChat and 2 for QQ.
		login_type = getIntent().getIntExtra(INPUT_LOGIN_TYPE, 0);
		
		setTitleText("绑定手机");

		et_number = (EditText) findViewById(R.id.et_number);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			doVerify();
			break;
		}
	}

	private void doVerify() {
		final String phone = et_number.getText().toString().replaceAll("-", "");
		// Same rule as LoginActivity: dashes are stripped, then exactly 11 characters are
		// required.
		if (phone.length() != 11) {
			dialogUtil.showToast("手机号码格式不正确，请重新输入", true);
		} else {
			dialogUtil.showWaitingDialog(this, "正在提交，请稍后");
			String url = Identifying.Input.getUrlWithParam(phone);
			API.post(this, url, Identifying.class, new API.SuccessListener<Identifying>() {
				@Override
				public void onResponse(Identifying response) {
					dialogUtil.dismissWaitingDialog();
					startActivityForResult(VerifyPhoneActivity.createIntent(OtherBindPhoneActivity.this, phone, openid, login_type, 2, getIntent().getStringExtra(INPUT_UNIONID)), REQUEST_CODE_VERIFY);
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
	
	private static final int REQUEST_CODE_VERIFY = 1000;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel or failure from the code screen leaves this screen open so the user can retry;
		// backing out of this screen returns RESULT_CANCELED, which makes LoginActivity log the
		// user out.
		if (requestCode == REQUEST_CODE_VERIFY &&
				resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
