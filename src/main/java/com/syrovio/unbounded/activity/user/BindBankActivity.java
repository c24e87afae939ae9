/*
 * Edits a bank card binding. The screen fills four EditTexts from an optional CardInfo extra, sets
 * the title and right button according to bank_state, and on a right-button click checks the
 * values and posts them, returning RESULT_OK on success. bank_state picks both the screen mode and
 * the endpoint that the submit goes to.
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
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.BindBank;
import com.syrovio.unbounded.common.net.model.common.CardInfo;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;

public class BindBankActivity extends TitleActivity {

	private static final String INPUT_BANK_STATE = "INPUT_BANK_STATE";
	private static final String INPUT_CARD_INFO = "INPUT_CARD_INFO";
	/**
	 * Copy of BindBank.Input.URL taken when this class is initialized, before any doSave call
	 * reassigns that shared static field.
	 */
	private static final String DEFAULT_BIND_URL = BindBank.Input.URL;

	private EditText people, phone, code, enterprise;

	/**
	 * bank_state is read back with a default of 0, which keeps the default title and button and
	 * leaves every field editable.
	 */
	public static Intent createIntent(Context context, CardInfo cardInfo , int bank_state) {
		Intent intent = new Intent(context, BindBankActivity.class);
		intent.putExtra(INPUT_CARD_INFO, cardInfo);
		intent.putExtra(INPUT_BANK_STATE, bank_state);
		return intent;
	}

	private CardInfo cardInfo;
	private int bank_state;
	private DialogUtil dialogUtil = new DialogUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_bindbank);
		cardInfo = (CardInfo) getIntent().getSerializableExtra(INPUT_CARD_INFO);
		bank_state = getIntent().getIntExtra(INPUT_BANK_STATE,0);
		setTitleText("绑定银行卡");
		setRightText("提交审核");
		//1 审核中 2 已认证 3 审核未通过
		if(bank_state == 1){
			setTitleText("审核中");
			setRightVisible(View.GONE);
		}else if(bank_state == 2){
			setTitleText("已认证");
			setRightText("修改认证");
		}else if(bank_state == 3){
			setTitleText("审核未通过");
			setRightText("提交审核");
		}
		people = (EditText) findViewById(R.id.edit_et_people);
		phone = (EditText) findViewById(R.id.edit_et_phone);
		code = (EditText) findViewById(R.id.edit_et_code);
		enterprise = (EditText) findViewById(R.id.edit_et_enterprise);
		if(cardInfo != null){
			people.setText(cardInfo.cardholder);
			phone.setText(cardInfo.phone);
			code.setText(cardInfo.card_id);
			enterprise.setText(cardInfo.deposit_bank);
		}
		// Inputs are locked only in the under-review state, along with the hidden submit button;
		// states 2 and 3 stay editable.
		if(bank_state == 1){
			people.setEnabled(false);
			phone.setEnabled(false);
			code.setEnabled(false);
			enterprise.setEnabled(false);
		}
	}

	@Override
	public void onRightClicked(View view) {
		super.onRightClicked(view);
		doSave();
	}

	/**
	 * Reads and checks each field in order and stops with a toast at the first empty one, before
	 * any dialog or request starts.
	 */
	private void doSave() {
		String peopleStr = people.getText().toString();
		if (TextUtils.isEmpty(peopleStr)) {
			dialogUtil.showToast("持卡人不能为空", false);
			return;
		}
		String phoneStr = phone.getText().toString();
		if (TextUtils.isEmpty(phoneStr)) {
			dialogUtil.showToast("手机号不能为空", false);
			return;
		}
		String codeStr = code.getText().toString();
		if (TextUtils.isEmpty(codeStr)) {
			dialogUtil.showToast("卡号不能为空", false);
			return;
		}
		String enterpriseStr = enterprise.getText().toString();
		if (TextUtils.isEmpty(enterpriseStr)) {
			dialogUtil.showToast("开户行不能为空", false);
			return;
		}
		dialogUtil.showWaitingDialog(BindBankActivity.this, "正在修改" , false);
		// State 2 posts to record-cart and state 3 to update-cart. Any other state restores the
		// static BindBank.Input.URL to the value it held when this class was loaded.
		if(bank_state == 2){
			BindBank.Input.URL = "api/user/record-cart";
		}else if(bank_state == 3){
			BindBank.Input.URL = "api/user/update-cart";
		}else{
			BindBank.Input.URL = DEFAULT_BIND_URL;
		}
		// The parameters go in the order holder, card number, phone, bank, which is not the order
		// of the fields on screen.
		String url = BindBank.Input.getUrlWithParam(peopleStr,codeStr,phoneStr,enterpriseStr);
		API.post(BindBankActivity.this, url, BindBank.class,
				new API.SuccessListener<BindBank>() {
					@Override
					public void onResponse(BindBank response) {
						dialogUtil.dismissWaitingDialog();
						dialogUtil.showToast("修改成功", false);
						// RESULT_OK is set only after the server accepts the request; on error the
						// activity stays open with its input intact.
						setResult(RESULT_OK);
						BindBankActivity.this.finish();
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
