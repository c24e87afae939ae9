/*
 * Shows an enterprise verification form with five text fields and four images, filled from the
 * VInstInfo passed in the fragment arguments. Each text row opens an editor screen for a result,
 * and the result comes back in onActivityResult and replaces that row's text. Tapping an image
 * picks a photo, and addPicture uploads it right away and keeps the returned URL in the matching
 * authImg field. doSave reads the text views and authImg fields, checks the required ones and
 * posts them. The isEditable flag picks the endpoint and, when false, disables every control.
 */
package com.syrovio.unbounded.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleFragment;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.AddAuthEnterprise;
import com.syrovio.unbounded.common.net.model.AddAuthPersonal;
import com.syrovio.unbounded.common.net.model.GetEnterpriseType;
import com.syrovio.unbounded.common.net.model.UploadImage;
import com.syrovio.unbounded.common.net.model.common.VInstInfo;
import com.syrovio.unbounded.common.photo.PhotoUtils;
import com.syrovio.unbounded.common.photo.core.PhotoFileUtils;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;

import java.io.File;
import java.util.ArrayList;

public class AuthEnterpriseFragment extends TitleFragment {

	/**
	 * Argument key for the VInstInfo. initView only fills the form when this key holds a value.
	 */
	public final static String INPUT_DATA = "INPUT_DATA";

	/**
	 * Argument key for the editable flag. It is read only when INPUT_DATA is present, so without
	 * data isEditable stays false.
	 */
	public final static String INPUT_EDITABLE = "INPUT_EDITABLE";

	/**
	 * Extra key for the picked type. It must match the literal key AuthEnterpriseTypeActivity
	 * writes its result under.
	 */
	public final static String RESULT_TYPE = "RESULT_TYPE";

	/**
	 * The text editors use request codes 1000 to 1004, while the photo picks use PhotoId ordinals.
	 * These two ranges must stay distinct, or onActivityResult would route a result to the wrong
	 * branch.
	 */
	private final static int REQUEST_CODE_NAME = 1000;

	private final static int REQUEST_CODE_CODE = 1001;

	private final static int REQUEST_CODE_ENTERPRISE = 1002;

	private final static int REQUEST_CODE_PHONE = 1003;

	private final static int REQUEST_CODE_TYPE = 1004;

	private PhotoUtils photoUtils = new PhotoUtils();

	private DialogUtil dialogUtil = new DialogUtil();

	private VInstInfo vInstInfo;

	private TextView enterpriseText;

	private TextView nameText;

	private TextView phoneText;

	private TextView codeText;

	private TextView typeText;


	private RecyclingImageView img1;

	private RecyclingImageView img2;

	private RecyclingImageView img3;

	private RecyclingImageView img4;

	/**
	 * Server URLs of the four images. They start from VInstInfo and are replaced by each
	 * successful upload, and doSave requires the first two to be non-empty.
	 */
	private String authImg1;

	private String authImg2;

	private String authImg3;

	private String authImg4;

	private boolean isEditable;

	/**
	 * Puts the data and the flag into the arguments bundle, which initView reads back later.
	 */
	public static AuthEnterpriseFragment newInstance(VInstInfo vInstInfo, boolean isEditable){

		AuthEnterpriseFragment fragment = new AuthEnterpriseFragment();

		Bundle args = new Bundle();

		args.putSerializable(INPUT_DATA, vInstInfo);
		args.putBoolean(INPUT_EDITABLE, isEditable);

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	protected void initView(ViewGroup mRootView, LayoutInflater inflater,
	                        ViewGroup container, Bundle savedInstanceState) {

		enterpriseText = (TextView) mRootView.findViewById(R.id.iv_user_enterprise);
		nameText = (TextView) mRootView.findViewById(R.id.iv_user_name);
		phoneText = (TextView) mRootView.findViewById(R.id.iv_user_phone);
		codeText = (TextView) mRootView.findViewById(R.id.iv_user_code);
		typeText = (TextView) mRootView.findViewById(R.id.iv_user_type);

		mRootView.findViewById(R.id.ll_user_enterprise).setOnClickListener(this);
		mRootView.findViewById(R.id.ll_user_name).setOnClickListener(this);
		mRootView.findViewById(R.id.ll_user_phone).setOnClickListener(this);
		mRootView.findViewById(R.id.ll_user_code).setOnClickListener(this);
		mRootView.findViewById(R.id.ll_user_type).setOnClickListener(this);

		img1 = (RecyclingImageView) mRootView.findViewById(R.id.img1);
		img2 = (RecyclingImageView) mRootView.findViewById(R.id.img2);
		img3 = (RecyclingImageView) mRootView.findViewById(R.id.img3);
		img4 = (RecyclingImageView) mRootView.findViewById(R.id.img4);

		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);

		// If there are no arguments or no data, the form stays blank and every control stays
		// enabled.
		if(getArguments() != null && getArguments().getSerializable(INPUT_DATA) != null){

			vInstInfo = (VInstInfo) getArguments().getSerializable(INPUT_DATA);
			isEditable = getArguments().getBoolean(INPUT_EDITABLE);

			nameText.setText(vInstInfo.admin_name);
			typeText.setText(vInstInfo.ins_type_name);
			phoneText.setText(vInstInfo.phone);
			enterpriseText.setText(vInstInfo.ins_name);
			codeText.setText(vInstInfo.ins_licence_num);
			authImg1 = vInstInfo.ins_licence_Img;
			authImg2 = vInstInfo.ins_missive_Img;
			authImg3 = vInstInfo.ins_other_Img1;
			authImg4 = vInstInfo.ins_other_Img2;

			// Only the first image gets the launcher drawable for its placeholder and error
			// images; the other three pass 0 for both.
			img1.bind(authImg1, R.drawable.ic_launcher, R.drawable.ic_launcher);
			img2.bind(authImg2, 0, 0);
			img3.bind(authImg3, 0, 0);
			img4.bind(authImg4, 0, 0);


			// In read-only mode the rows and images are disabled, which stops the clicks that
			// would open editors or photo pickers.
			if(!isEditable){
				mRootView.findViewById(R.id.ll_user_enterprise).setEnabled(false);
				mRootView.findViewById(R.id.ll_user_name).setEnabled(false);
				mRootView.findViewById(R.id.ll_user_phone).setEnabled(false);
				mRootView.findViewById(R.id.ll_user_code).setEnabled(false);
				mRootView.findViewById(R.id.ll_user_type).setEnabled(false);
				img1.setEnabled(false);
				img2.setEnabled(false);
				img3.setEnabled(false);
				img4.setEnabled(false);
			}

		}

	}

	@Override
	protected int getMainLayoutId() {
		return R.layout.user_auth_enterprise_fragment;
	}

	/**
	 * Each image passes its own PhotoId's ordinal as the request code, which lets onActivityResult
	 * map the result back to the slot.
	 */
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()){

			case R.id.img1:
				photoUtils.getPhoto(AuthEnterpriseFragment.this, PhotoUtils.PhotoId
						.AUTH_ENTERPRISE_1, PhotoUtils.PhotoId
						.AUTH_ENTERPRISE_1.ordinal());
				break;
			case R.id.img2:
				photoUtils.getPhoto(AuthEnterpriseFragment.this, PhotoUtils.PhotoId
						.AUTH_ENTERPRISE_2, PhotoUtils.PhotoId
						.AUTH_ENTERPRISE_2.ordinal());
				break;
			case R.id.img3:
				photoUtils.getPhoto(AuthEnterpriseFragment.this, PhotoUtils.PhotoId
						.AUTH_ENTERPRISE_3, PhotoUtils.PhotoId
						.AUTH_ENTERPRISE_3.ordinal());
				break;
			case R.id.img4:
				photoUtils.getPhoto(AuthEnterpriseFragment.this, PhotoUtils.PhotoId
						.AUTH_ENTERPRISE_4, PhotoUtils.PhotoId
						.AUTH_ENTERPRISE_4.ordinal());
				break;

			// Each text row opens ModifyAuthInfoActivity with a title and the field's current
			// text. The edited text returns under "MODIFY_RESULT" with this row's request code.
			case R.id.ll_user_enterprise:

				intent = ModifyAuthInfoActivity.createIntent(getActivity(), "填写企业全称", enterpriseText.getText().toString());
				startActivityForResult(intent, REQUEST_CODE_ENTERPRISE);

				break;

			case R.id.ll_user_type:

				// The type row starts the type list instead of a text editor. Its result is a
				// whole Type object, not a string.
				intent = AuthEnterpriseTypeActivity.createIntent(getActivity());
				startActivityForResult(intent, REQUEST_CODE_TYPE);

				break;

			case R.id.ll_user_name:

				intent = ModifyAuthInfoActivity.createIntent(getActivity(), "填写联系人姓名", nameText.getText().toString());
				startActivityForResult(intent, REQUEST_CODE_NAME);

				break;
			case R.id.ll_user_phone:

				intent = ModifyAuthInfoActivity.createIntent(getActivity(), "填写手机号", phoneText.getText().toString());
				startActivityForResult(intent, REQUEST_CODE_PHONE);

				break;
			case R.id.ll_user_code:

				intent = ModifyAuthInfoActivity.createIntent(getActivity(), "营业执照号", codeText.getText().toString());
				startActivityForResult(intent, REQUEST_CODE_CODE);

				break;
		}


	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results fall through and leave every field unchanged.
		if (resultCode == Activity.RESULT_OK) {


			if(requestCode == REQUEST_CODE_TYPE){

				GetEnterpriseType.Type type = (GetEnterpriseType.Type) data.getSerializableExtra(RESULT_TYPE);
				// The Type object is kept as the view's tag because doSave takes the numeric
				// type_id from it. Only the name is shown as text.
				typeText.setTag(type);
				typeText.setText(type.type_name);


			} else if(requestCode == REQUEST_CODE_NAME){

				nameText.setText(data.getStringExtra("MODIFY_RESULT"));

			}else if(requestCode == REQUEST_CODE_CODE){

				codeText.setText(data.getStringExtra("MODIFY_RESULT"));

			}else if(requestCode == REQUEST_CODE_ENTERPRISE){

				enterpriseText.setText(data.getStringExtra("MODIFY_RESULT"));

			}else if(requestCode == REQUEST_CODE_PHONE){

				phoneText.setText(data.getStringExtra("MODIFY_RESULT"));

			}else if(requestCode == PhotoUtils.PhotoId.AUTH_ENTERPRISE_1.ordinal() || requestCode == PhotoUtils.PhotoId
					.AUTH_ENTERPRISE_2.ordinal() || requestCode == PhotoUtils.PhotoId
					.AUTH_ENTERPRISE_3.ordinal() || requestCode == PhotoUtils.PhotoId.AUTH_ENTERPRISE_4
					.ordinal()){

				addPicture(data, PhotoUtils.PhotoId.values()[requestCode]);
			}
		}
	}

	/**
	 * addPicture finds the local file for the slot and uploads it. On success it stores the
	 * returned URL in the matching authImg field and refreshes that slot's thumbnail.
	 */
	public void addPicture(Intent data, final PhotoUtils.PhotoId photoId){

		File file = PhotoFileUtils.getPhotoFile(photoId);

		// If the result carries a data Uri, the picked image is copied into the slot's file first.
		// Otherwise the file is uploaded as it already stands.
		if (data != null && data.getData() != null) {
			PhotoFileUtils.copyFileFromGalleyIntent(getActivity(), data, file.getAbsoluteFile());
		}

		ArrayList<String> filenames = new ArrayList<String>();
		ArrayList<File> files = new ArrayList<File>();

		String filename = "";

		files.add(file);

		// The part name sent with the file matches the VInstInfo field for that image slot.
		// filenames and files are parallel one-item lists.
		if(photoId == PhotoUtils.PhotoId.AUTH_ENTERPRISE_1){

			filename = "ins_licence_Img";

		}else if(photoId == PhotoUtils.PhotoId.AUTH_ENTERPRISE_2){

			filename = "ins_missive_Img";

		}else if(photoId == PhotoUtils.PhotoId.AUTH_ENTERPRISE_3){

			filename = "ins_other_Img1";

		}else if(photoId == PhotoUtils.PhotoId.AUTH_ENTERPRISE_4){

			filename = "ins_other_Img2";
		}

		filenames.add(filename);

		// The waiting dialog is dismissed in both the success and error listeners.
		dialogUtil.showWaitingDialog(getActivity(), "正在上传图片");
		String url = UploadImage.Input.getUrlWithParam();

		API.post(getActivity(), url, filenames, files, UploadImage.class, new API.SuccessListener<UploadImage>() {
			          @Override
			          public void onResponse(UploadImage response) {

				          dialogUtil.dismissWaitingDialog();

				          if (photoId == PhotoUtils.PhotoId.AUTH_ENTERPRISE_1) {
					          authImg1 = response.img_URL;

					          photoUtils.updateThumbnail(photoId, img1);

				          } else if (photoId == PhotoUtils.PhotoId.AUTH_ENTERPRISE_2) {
					          authImg2 = response.img_URL;

					          photoUtils.updateThumbnail(photoId, img2);

				          } else if (photoId == PhotoUtils.PhotoId.AUTH_ENTERPRISE_3) {
					          authImg3 = response.img_URL;

					          photoUtils.updateThumbnail(photoId, img3);

				          } else if (photoId == PhotoUtils.PhotoId.AUTH_ENTERPRISE_4) {
					          authImg4 = response.img_URL;

					          photoUtils.updateThumbnail(photoId, img4);

				          }

			          }

		          },
				new API.ErrorListener() {

					@Override
					public void onErrorResponse(APIError e) {
						dialogUtil.dismissWaitingDialog();
						// On a failed upload the authImg field and the thumbnail keep their
						// earlier values.
						dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
					}

				});

	}

	/**
	 * The checks run in order: contact name, enterprise name, type, licence number, phone, then
	 * the first two images. The first empty one shows a toast and stops the save. The third and
	 * fourth images are optional.
	 */
	public void doSave(){

		if(TextUtils.isEmpty(nameText.getText().toString())){
			dialogUtil.showToast("联系人不能为空", false);

		}else if(TextUtils.isEmpty(enterpriseText.getText().toString())){

			dialogUtil.showToast("企业全称不能为空", false);
		}else if(TextUtils.isEmpty(typeText.getText().toString())){

			dialogUtil.showToast("企业类型不能为空", false);
		}else if(TextUtils.isEmpty(codeText.getText().toString())){

			dialogUtil.showToast("营业执照号不能为空", false);
		}else if(TextUtils.isEmpty(phoneText.getText().toString())){

			dialogUtil.showToast("手机号不能为空", false);
		}else if(TextUtils.isEmpty(authImg1)){

			dialogUtil.showToast("营业执照不能为空", false);
		}else if(TextUtils.isEmpty(authImg2)){

			dialogUtil.showToast("企业公函不能为空", false);

		}else {

			dialogUtil.showWaitingDialog(getActivity(), "正在提交");

			if(isEditable){

				// The endpoint path is written into the static AddAuthEnterprise.Input.URL just
				// before getUrlWithParam runs. Editable mode uses the change path and read-only
				// mode uses the other one.
				AddAuthEnterprise.Input.URL = "api/authen/chage-info";
			}else{

				AddAuthEnterprise.Input.URL = "api/authen/v-inst";
			}
			// The type id comes from the picked Type tag when one was picked. Otherwise it
			// comes from vInstInfo.ins_type_id. Integer.parseInt throws NumberFormatException on a
			// non-numeric id.
			String  url = AddAuthEnterprise.Input.getUrlWithParam(LoginUtils.getInstance().getUser().user_info.nick_name,
					enterpriseText.getText().toString(),
					typeText.getText().toString(),
					phoneText.getText().toString(),
					nameText.getText().toString(),
					codeText.getText().toString(),
					typeText.getTag() != null ? Integer.parseInt(((GetEnterpriseType.Type)typeText.getTag()).type_id) : Integer.parseInt(vInstInfo.ins_type_id),
					authImg1,
					authImg2,
					authImg3,
					authImg4);

			API.post(getActivity(), url, AddAuthPersonal.class, new API.SuccessListener<AddAuthPersonal>() {
				@Override
				public void onResponse(AddAuthPersonal response) {

					dialogUtil.dismissWaitingDialog();

					// On success the host activity is finished, which closes the form.
					dialogUtil.showToast("添加成功", false);

					getActivity().finish();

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
