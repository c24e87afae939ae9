/*
 * Lets the user enter a delivery contact's name, phone, region and street detail, then posts them
 * as a new address. Tapping the region field opens an area picker. The picker is preselected from
 * the field's current text, and the field is refilled from the user's choice, so one "/"-joined
 * format is both read and written. Tapping the title bar's right-hand action validates the fields
 * and sends them along with the logged-in user's nick name. On success the screen returns
 * RESULT_OK and closes. On failure it stays open and shows the server's error text.
 */
package com.syrovio.unbounded.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.base.BaseApplication;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.AddAddress;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.widget.area.RecordAreaCodePickerDlg;
import com.syrovio.unbounded.common.ui.widget.area.data.MoaAreaCode;

public class AddAddressActivity extends TitleActivity {
	private DialogUtil dialogUtil = new DialogUtil();
	private EditText edit_name;
	private EditText edit_phone;
	private EditText edit_detail;
	private TextView city_view;

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, AddAddressActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_add_activity);

		setTitleText("添加地址");
		setRightText("保存");

		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_detail = (EditText) findViewById(R.id.edit_detail);
		city_view = (TextView) findViewById(R.id.city_view);

		// The activity is the click listener; onClick sends taps on this view to the region
		// picker.
		city_view.setOnClickListener(this);
	}

	@Override
	public void onRightClicked(View view) {
		// Lets the title base class handle the tap first; saving starts only after that.
		super.onRightClicked(view);
		save();
	}

	private void save() {
		// Checks run in this order and stop at the first failure, so only one toast appears per
		// tap and nothing is sent until all four pass.
		if (TextUtils.isEmpty(edit_name.getText().toString())) {
			dialogUtil.showToast("收货人姓名不能为空", false);
		} else if (edit_phone.getText().toString().length() != 11) {
			dialogUtil.showToast("请输入正确的11位手机号码", false);
		} else if (TextUtils.isEmpty(city_view.getText().toString())) {
			dialogUtil.showToast("省/市/区不能为空", false);
		} else if (TextUtils.isEmpty(edit_detail.getText().toString())) {
			dialogUtil.showToast("详细地址不能为空", false);
		} else {
			// The waiting dialog is dismissed in both the success and the error callback, so it
			// cannot stay on screen whichever way the request ends.
			dialogUtil.showWaitingDialog(this, "正在保存");

			// The URL carries the nick name of the currently logged-in user, so a user must be
			// logged in before saving.
			String url = AddAddress.Input.getUrlWithParam(LoginUtils
					.getInstance().getUser().user_info.nick_name, edit_name
					.getText().toString(), city_view.getText().toString(),
					edit_phone.getText().toString(), edit_detail.getText().toString());
			API.post(this, url, AddAddress.class,
					new API.SuccessListener<AddAddress>() {
						@Override
						public void onResponse(AddAddress response) {
							dialogUtil.dismissWaitingDialog();
							dialogUtil.showToast("保存成功", false);
							// Returning RESULT_OK tells a screen that started this one for a
							// result that an address was added.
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

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.city_view:
			chooseCity();
			break;
		default:
			break;
		}
	}

	private void chooseCity() {
		// The default index is used when the field holds no usable earlier choice, for example
		// when it is empty ("" splits to one part).
		MoaAreaCode.CodeIndex reg_index = new MoaAreaCode.CodeIndex();
		MoaAreaCode moaAreaCode = new MoaAreaCode();
		MoaAreaCode.CodeCode codeCode = new MoaAreaCode.CodeCode();

		// Preselect the previously chosen "province/city/district" in the picker
		String[] lastRegion = city_view.getText().toString().split("/");
		// Only an exact three-part value such as "A/B/C" is looked up and preselected; other part
		// counts open the picker at the default index.
		if (lastRegion.length == 3) {
			MoaAreaCode.CodeItem item = new MoaAreaCode.CodeItem();
			item.name = lastRegion[0];
			codeCode.province = item;
			
			MoaAreaCode.CodeItem item1 = new MoaAreaCode.CodeItem();
			item1.name = lastRegion[1];
			codeCode.city = item1;
			
			MoaAreaCode.CodeItem item2 = new MoaAreaCode.CodeItem();
			item2.name = lastRegion[2];
			codeCode.country = item2;

			reg_index = moaAreaCode.getCodeIndex(
					(BaseApplication) getApplicationContext(), codeCode);
		}

		new RecordAreaCodePickerDlg(this).doMyShow(
				(BaseApplication) getApplication(), reg_index,
				new RecordAreaCodePickerDlg.AddrCallback() {
					@Override
					public void onCommit(MoaAreaCode.CodeCode curCode, MoaAreaCode.CodeIndex curIndex) {
						// Joins the chosen names with "/" in the same order the split above reads
						// them. A choice with a null city but a district gives "A/C", which has
						// two parts and so is not preselected next time.
						String regionStr = "";
						if (curCode.province != null) {
							regionStr += curCode.province.name;
						}
						if (curCode.city != null) {
							regionStr += "/" + curCode.city.name;
						}
						if (curCode.country != null) {
							regionStr += "/" + curCode.country.name;
						}

						city_view.setText(regionStr);
					}
				});
	}
}
