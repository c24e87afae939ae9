/*
 * Presents the sign-in screen: a phone-number field plus QQ, WeChat and Weibo buttons, each handed
 * to its own helper built in onCreate. The phone path requests a verification code and opens
 * VerifyPhoneActivity. onResume checks the shared LoginUtils user and either finishes with
 * RESULT_OK or, for a WeChat user with no bound phone, opens OtherBindPhoneActivity.
 * onActivityResult closes this screen when a child screen succeeds and logs out if binding is
 * abandoned. It then passes every result to the Weibo and QQ helpers so their SDK callbacks still
 * fire.
 */
package com.syrovio.unbounded.common.login.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.Identifying;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;

public class LoginActivity extends TitleActivity implements View.OnClickListener {

	/**
	 * Shared by the click handler and the network callbacks; onResume dismisses its waiting
	 * dialog, which is how the WeChat dialog shown in onClick gets closed when this activity comes
	 * back.
	 */
	private DialogUtil dialogUtil = new DialogUtil();

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		return intent;
	}

	private Button wxBtn;
	private Button wbBtn;
	private Button qqBtn;
	private Button phoneBtn;
	private EditText phoneEdit;
	private ImageView closeView;

	private WeiboLoginUtils weiboUtils;
	private WXLoginUtils wxLoginUtils;
	private QQLoginUtils qqLoginUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		qqBtn = (Button) findViewById(R.id.login_with_qq);
		wxBtn = (Button) findViewById(R.id.login_with_wechat);
		wbBtn = (Button) findViewById(R.id.login_with_weibo);
		phoneBtn = (Button) findViewById(R.id.btn_login);
		phoneEdit = (EditText) findViewById(R.id.login_phone);
		closeView = (ImageView) findViewById(R.id.btn_login_close);

		qqBtn.setOnClickListener(this);
		wxBtn.setOnClickListener(this);
		wbBtn.setOnClickListener(this);
		phoneBtn.setOnClickListener(this);
		closeView.setOnClickListener(this);
		weiboUtils = new WeiboLoginUtils(this);
		wxLoginUtils = new WXLoginUtils(this);
		qqLoginUtils = new QQLoginUtils(this);
	}

	/**
	 * Runs on every return to this screen, including after a third-party app finishes; with no
	 * user set the screen simply stays open.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		dialogUtil.dismissWaitingDialog();

		if (LoginUtils.getInstance().getUser() != null) {
			// A user with bindPhone 0 and a non-empty wx_openid still needs a phone, so the bind
			// screen is opened with login type 1 and the unionid; any other signed-in user ends
			// this screen successfully.
			if (LoginUtils.getInstance().getUser().bindPhone == 0 && !TextUtils.isEmpty(LoginUtils.getInstance().getUser().wx_openid)) {
				startActivityForResult(OtherBindPhoneActivity.createIntent(this, LoginUtils.getInstance().getUser().wx_openid, 1, LoginUtils.getInstance().getUser().wx_unionid), REQUEST_CODE_OTHER_BIND);
			} else {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.btn_login_close:
				finish(); // 关闭登录界面
				break;
			case R.id.btn_login:
				doVerify(); // 手机号登录
				break;
			case R.id.login_with_qq:
				qqLoginUtils.loginByQQ(); // QQ登录
				break;
			case R.id.login_with_wechat:
				// Only the WeChat path shows a waiting dialog here; onResume dismisses it when the
				// user returns.
				dialogUtil.showWaitingDialog(this, "正在初始化微信控件");
				wxLoginUtils.loginByWeChat(); // 微信登录
				break;
			case R.id.login_with_weibo:
				weiboUtils.loginByWeibo(); // 微博登录
				break;
		}
	}

	private void doVerify() {
		// Dashes are removed before the length check, so "138-1234-5678" counts as 11 characters
		// and passes; only the length is checked.
		final String phone = phoneEdit.getText().toString().replaceAll("-", ""); // 获取手机号码
		if (phone.length() != 11) {
			dialogUtil.showToast("手机号码格式不正确，请重新输入", true);
		} else {
			dialogUtil.showWaitingDialog(this, "正在提交，请稍后");
			// 获取验证码
			String url = Identifying.Input.getUrlWithParam(phone);
			API.post(this, url, Identifying.class, new API.SuccessListener<Identifying>() {
				@Override
				public void onResponse(Identifying response) {
					dialogUtil.dismissWaitingDialog();
					// 调整到验证码输入界面
					startActivityForResult(VerifyPhoneActivity.createIntent(LoginActivity.this, phone, "", 0, response.access_type, ""), REQUEST_CODE_VERIFY); // 到验证界面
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

	private static final int REQUEST_CODE_VERIFY = 1000; // 验证手机界面
	/**
	 * Public so QQLoginUtils can start the bind screen with it from this activity, which routes
	 * that result back to onActivityResult here.
	 */
	public static int REQUEST_CODE_OTHER_BIND = 1001; // 绑定手机界面

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_VERIFY
				&& resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else if (requestCode == REQUEST_CODE_OTHER_BIND) {
			if (resultCode != RESULT_OK) {
				LoginUtils.getInstance().logout();
			}
			setResult(resultCode);
			finish();
		}
		// Runs for every request code, even after finish(); QQLoginUtils acts only on its own SDK
		// request codes.
		weiboUtils.onActivityResult(requestCode,resultCode,data);
		qqLoginUtils.onActivityResult(requestCode,resultCode,data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.v("xxx", "onNewIntent");
	}
}
