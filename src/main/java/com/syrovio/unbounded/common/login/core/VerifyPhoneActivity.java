/*
 * Takes the verification code for a phone number and signs in. The intent carries the phone and,
 * for third-party binding, the openid, login type, access type and unionid; all are sent with the
 * code to the login endpoint. A Handler counts down 60 seconds before the resend link is enabled,
 * and each resend restarts the count. On success the user is stored in LoginUtils, a hash of the
 * user id is reported to analytics, and RESULT_OK goes back to the caller.
 */
package com.syrovio.unbounded.common.login.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.Identifying;
import com.syrovio.unbounded.common.net.model.Login;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.TextUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 输入验证码界面
 *
 */
public class VerifyPhoneActivity extends TitleActivity {
	
	private DialogUtil dialogUtil = new DialogUtil();
	
	private static final String INPUT_PHONE = "INPUT_PHONE";
	private static final String INPUT_OPENID = "INPUT_OPENID";
	private static final String INPUT_LOGIN_TYPE = "INPUT_LOGIN_TYPE";
	private static final String INPUT_ACCESS_TYPE = "INPUT_ACCESS_TYPE";
	private static final String INPUT_UNIONID = "INPUT_UNIONID";
	private String phone;
	private String openid; //第三方的openid
	private int login_type;// 1微信，2QQ
	/**
	 * Comes from the server's response on the phone path and is 2 on the bind path; defaults to 0
	 * when absent.
	 */
	private int access_type;
	
	public static Intent createIntent(Context context, String phone, String openid, int login_type, int access_type, String unionid) {
		Intent intent = new Intent(context, VerifyPhoneActivity.class);
		intent.putExtra(INPUT_PHONE, phone);
		intent.putExtra(INPUT_OPENID, openid);
		intent.putExtra(INPUT_LOGIN_TYPE, login_type);
		intent.putExtra(INPUT_ACCESS_TYPE, access_type);
		intent.putExtra(INPUT_UNIONID, unionid);
		return intent;
	}
	
	private TextView time; // 重发倒计时
	private Button login; // 登录按钮
	private EditText number; // 验证码输入框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_layout); // 设置为验证码输入布局
		
		openid = getIntent().getStringExtra(INPUT_OPENID);
		login_type = getIntent().getIntExtra(INPUT_LOGIN_TYPE, 0);
		access_type = getIntent().getIntExtra(INPUT_ACCESS_TYPE, 0);
		
		setTitleText("登录");
		
		phone = getIntent().getStringExtra(INPUT_PHONE);

		number = (EditText) findViewById(R.id.et_number);
		time = (TextView) findViewById(R.id.tv_time);
		login = (Button) findViewById(R.id.btn_login);
		login.setOnClickListener(this);
		time.setOnClickListener(this);
		// The previous screen already sent a code, so the link starts disabled and the countdown
		// begins at once.
		time.setEnabled(false);
		refreshVerifyButton();
	}
	
	private int currentSecond = 60;
	private final int MSG_REFRESH_VERIFY = 100;
	/**
	 * 启动重新发送验证码倒计时，
	 */
	public void refreshVerifyButton() {
		currentSecond = 60;
		mHandler.sendEmptyMessage(MSG_REFRESH_VERIFY);
	}
	
	/**
	 * Created on the main thread, so currentSecond and the views are only touched from that
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_REFRESH_VERIFY:
				// Each tick shows the value and then decrements it: the first shows 60 and leaves
				// 59, and the sixtieth shows 1 and leaves 0. The next tick, one second later,
				// enables the link. Since the link is enabled only when no tick is pending, a
				// resend cannot start a second chain.
				if (currentSecond == 0) {
					time.setEnabled(true);
					time.setText("重新发送");
				} else {
					time.setEnabled(false);
					time.setText("重发（" + currentSecond-- + "）");
					mHandler.sendEmptyMessageDelayed(MSG_REFRESH_VERIFY, 1000L); // 1S
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops pending ticks so none reaches the views after destroy.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_login:
			doLogin(); // 手机号码登陆
			break;
		case R.id.tv_time:
			doVerify(); // 发送验证码
			break;
		}
	}
	
	// 发送验证码
	private void doVerify() {
		dialogUtil.showWaitingDialog(this, "正在提交，请稍后");
		String url = Identifying.Input.getUrlWithParam(phone);
		API.post(this, url, Identifying.class, new API.SuccessListener<Identifying>() {
			@Override
			public void onResponse(Identifying response) {
				dialogUtil.dismissWaitingDialog();
				dialogUtil.showToast("发送成功", false);
				refreshVerifyButton();
			}
		}, new API.ErrorListener() {
			@Override
			public void onErrorResponse(APIError e) {
				dialogUtil.dismissWaitingDialog();
				dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
			}
		});
	}
	
	private void doLogin() {
		String numberStr = number.getText().toString();
		// Exactly four characters are required; parseInt then makes them an int, so "0123" is sent
		// as 123.
		if (numberStr.length() != 4) {
			dialogUtil.showToast("请输入正确的验证码", false);
		} else {
			dialogUtil.showWaitingDialog(this, "正在提交，请稍后");
			int numberNum = Integer.parseInt(numberStr);
			/** 登录接口 **/
			String url = Login.Input.getUrlWithParam(phone, numberNum, openid, 
					access_type, login_type, getIntent().getStringExtra(INPUT_UNIONID));// 登录接口
			API.post(this, url, Login.class, new API.SuccessListener<Login>() {
				@Override
				public void onResponse(Login response) {
					if (response.user_info != null) {
						// Any failure in hashing or reporting is swallowed, so sign-in still
						// completes.
						try {
							Log.v("xxx", "login->" + TextUtil.md5(response.user_info.user_id));
							MobclickAgent.onProfileSignIn(TextUtil.md5(response.user_info.user_id));
						} catch (Exception e) {
							//加密失败，不作处理
						}
					}
					dialogUtil.dismissWaitingDialog();
					// The user is stored before returning, so a caller reading LoginUtils after
					// RESULT_OK finds it.
					LoginUtils.getInstance().setUser(response);
					setResult(RESULT_OK);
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
