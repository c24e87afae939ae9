/*
 * Shows a personal verification form: seven text rows and four proof images, filled from a
 * serialized VPerInfo argument and editable unless that argument marks it read-only. Tapping a row
 * opens a picker or text editor under its own request code, and onActivityResult writes the
 * returned value back into the matching TextView. Image taps go through PhotoUtils, and addPicture
 * uploads each chosen picture at once and keeps the returned URL in the matching authImg field.
 * doSave reads the TextViews and authImg fields as the form state, checks them, posts them in one
 * request and finishes the host activity on success.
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
import com.syrovio.unbounded.common.net.model.AddAuthPersonal;
import com.syrovio.unbounded.common.net.model.GetPersonType;
import com.syrovio.unbounded.common.net.model.UploadImage;
import com.syrovio.unbounded.common.net.model.common.VPerInfo;
import com.syrovio.unbounded.common.photo.PhotoUtils;
import com.syrovio.unbounded.common.photo.core.PhotoFileUtils;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;

import java.io.File;
import java.util.ArrayList;

public class AuthPersonalFragment extends TitleFragment {

	/**
	 * Argument keys read by initView: INPUT_DATA holds a Serializable VPerInfo and INPUT_EDITABLE
	 * a boolean.
	 */
	public static final String INPUT_DATA = "INPUT_DATA";
	public static final String INPUT_EDITABLE = "INPUT_EDITABLE";

	/**
	 * Extra keys that the sex picker and type picker results are read from in onActivityResult.
	 */
	public static final String RESULT_SEX = "RESULT_SEX";
	public static final String RESULT_TYPE = "RESULT_TYPE";

	/**
	 * onActivityResult tells these codes apart from photo requests, whose codes are
	 * PhotoUtils.PhotoId ordinals, so none of these values may equal one of those ordinals.
	 */
	private static final int REQUEST_CODE_NAME = 1000;
	private static final int REQUEST_CODE_SEX = 1001;
	private static final int REQUEST_CODE_ID = 1002;
	private static final int REQUEST_CODE_DES = 1003;
	private static final int REQUEST_CODE_TYPE = 1004;
	private static final int REQUEST_CODE_EMAIL = 1005;
	private static final int REQUEST_CODE_PHONE = 1006;
	private TextView nameText, sexText, idText, desText, typeText, emailText, phoneText;
	private RecyclingImageView img1,img2,img3,img4;
	/**
	 * Server URLs of the four proof images, in the same order as img1 to img4. They start as the
	 * VPerInfo URLs and addPicture replaces one after each upload; doSave requires the first three
	 * to be non-empty.
	 */
	private String authImg1,authImg2,authImg3,authImg4;
	private PhotoUtils photoUtils = new PhotoUtils();
	private DialogUtil dialogUtil = new DialogUtil();

	/**
	 * Set only when the arguments carry data. doSave uses its user_type_id when no type has been
	 * picked in this session.
	 */
	private VPerInfo vPerInfo;
	private boolean isEditable;

	public AuthPersonalFragment() {
		super();
	}

	/**
	 * isEditable is read only when vPerInfo is non-null, so an instance built with null data
	 * starts empty and keeps every row and image clickable.
	 */
	public static AuthPersonalFragment newInstance(VPerInfo vPerInfo, boolean editable) {
		AuthPersonalFragment fragment = new AuthPersonalFragment();
		Bundle args = new Bundle();
		args.putSerializable(INPUT_DATA, vPerInfo);
		args.putBoolean(INPUT_EDITABLE, editable);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getMainLayoutId() {
		return R.layout.user_auth_personal_fragment;
	}

	/**
	 * Binds the views and routes all row and image clicks to onClick, then fills the form only
	 * when a VPerInfo argument is present.
	 */
	@Override
	protected void initView(final ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		nameText = (TextView) mRootView.findViewById(R.id.iv_user_name);
		sexText = (TextView) mRootView.findViewById(R.id.iv_user_sex);
		idText = (TextView) mRootView.findViewById(R.id.iv_user_id);
		desText = (TextView) mRootView.findViewById(R.id.iv_user_des);
		typeText = (TextView) mRootView.findViewById(R.id.iv_user_type);
		emailText = (TextView) mRootView.findViewById(R.id.iv_user_email);
		phoneText = (TextView) mRootView.findViewById(R.id.iv_user_phone);

		mRootView.findViewById(R.id.ll_user_name).setOnClickListener(this);
		mRootView.findViewById(R.id.ll_user_sex).setOnClickListener(this);
		mRootView.findViewById(R.id.ll_user_id).setOnClickListener(this);
		mRootView.findViewById(R.id.ll_user_des).setOnClickListener(this);
		mRootView.findViewById(R.id.ll_user_type).setOnClickListener(this);
		mRootView.findViewById(R.id.ll_user_email).setOnClickListener(this);
		mRootView.findViewById(R.id.ll_user_phone).setOnClickListener(this);

		img1 = (RecyclingImageView) mRootView.findViewById(R.id.img1);
		img2 = (RecyclingImageView) mRootView.findViewById(R.id.img2);
		img3 = (RecyclingImageView) mRootView.findViewById(R.id.img3);
		img4 = (RecyclingImageView) mRootView.findViewById(R.id.img4);

		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);

		if (getArguments() != null && getArguments().getSerializable(INPUT_DATA) != null) {
			vPerInfo = (VPerInfo) getArguments().getSerializable(INPUT_DATA);
			isEditable = getArguments().getBoolean(INPUT_EDITABLE);

			nameText.setText(vPerInfo.per_name);
			// Gender 0 shows the first label and any other value the second. doSave turns the text
			// back into 0 only when it equals that first label, so the two places must use the
			// same strings.
			sexText.setText(vPerInfo.gender == 0 ? "男" : "女");
			idText.setText(vPerInfo.person_ID);
			desText.setText(vPerInfo.per_V_info);
			typeText.setText(vPerInfo.user_type_name);
			emailText.setText(vPerInfo.email);
			phoneText.setText(vPerInfo.phone);

			img1.bind(vPerInfo.job_prove_info,0, 0);
			img2.bind(vPerInfo.per_ID_front_Img,0, 0);
			img3.bind(vPerInfo.per_ID_back_Img,0, 0);
			img4.bind(vPerInfo.other_prove_Img,0, 0);

			// The authImg fields start as the existing URLs, so an image the user leaves alone
			// still passes doSave's checks and is sent again unchanged.
			authImg1 = vPerInfo.job_prove_info;
			authImg2 = vPerInfo.per_ID_front_Img;
			authImg3 = vPerInfo.per_ID_back_Img;
			authImg4 = vPerInfo.other_prove_Img;

			// In read-only mode every row and image is disabled, so none of the onClick cases can
			// start an editor or an upload.
			if (!isEditable) {
				mRootView.findViewById(R.id.ll_user_name).setEnabled(false);
				mRootView.findViewById(R.id.ll_user_sex).setEnabled(false);
				mRootView.findViewById(R.id.ll_user_id).setEnabled(false);
				mRootView.findViewById(R.id.ll_user_des).setEnabled(false);
				mRootView.findViewById(R.id.ll_user_type).setEnabled(false);
				mRootView.findViewById(R.id.ll_user_email).setEnabled(false);
				mRootView.findViewById(R.id.ll_user_phone).setEnabled(false);
				img1.setEnabled(false);
				img2.setEnabled(false);
				img3.setEnabled(false);
				img4.setEnabled(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img1:
			// The photo id's ordinal is also the request code. onActivityResult turns it back with
			// PhotoId.values()[requestCode], so this code depends on the order of the enum
			// constants.
			photoUtils.getPhoto(this, PhotoUtils.PhotoId.AUTH_PERSONAL_1, PhotoUtils.PhotoId.AUTH_PERSONAL_1.ordinal());
			break;
		case R.id.img2:
			photoUtils.getPhoto(this, PhotoUtils.PhotoId.AUTH_PERSONAL_2, PhotoUtils.PhotoId.AUTH_PERSONAL_2.ordinal());
			break;
		case R.id.img3:
			photoUtils.getPhoto(this, PhotoUtils.PhotoId.AUTH_PERSONAL_3, PhotoUtils.PhotoId.AUTH_PERSONAL_3.ordinal());
			break;
		case R.id.img4:
			photoUtils.getPhoto(this, PhotoUtils.PhotoId.AUTH_PERSONAL_4, PhotoUtils.PhotoId.AUTH_PERSONAL_4.ordinal());
			break;
		case R.id.ll_user_type:
			startActivityForResult(AuthPersonTypeActivity.createIntent(getActivity()), REQUEST_CODE_TYPE);
			break;
		case R.id.ll_user_name:
			// The free-text rows all use ModifyAuthInfoActivity with a title and the current text,
			// and the edited value comes back under the MODIFY_RESULT extra.
			startActivityForResult(ModifyAuthInfoActivity.createIntent(getActivity(), "填写姓名",
					nameText.getText().toString()), REQUEST_CODE_NAME);
			break;
		case R.id.ll_user_phone:
			startActivityForResult(ModifyAuthInfoActivity.createIntent(getActivity(), "填写手机号码",
					phoneText.getText().toString()), REQUEST_CODE_PHONE);
			break;
		case R.id.ll_user_sex:
			startActivityForResult(AuthSexActivity.createIntent(getActivity()), REQUEST_CODE_SEX);
			break;
		case R.id.ll_user_id:
			startActivityForResult(ModifyAuthInfoActivity.createIntent(getActivity(), "填写身份证",
					idText.getText().toString()), REQUEST_CODE_ID);
			break;
		case R.id.ll_user_des:
			startActivityForResult(ModifyAuthInfoActivity.createIntent(getActivity(), "填写认证说明",
					desText.getText().toString()), REQUEST_CODE_DES);
			break;
		case R.id.ll_user_email:
			startActivityForResult(ModifyAuthInfoActivity.createIntent(getActivity(), "填写邮箱",
					emailText.getText().toString()), REQUEST_CODE_EMAIL);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result changes nothing, so the field keeps its previous text.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_TYPE) {
				GetPersonType.Type item = (GetPersonType.Type) data.getSerializableExtra(RESULT_TYPE);
				// The chosen Type is kept as the tag because doSave reads type_id from it whenever
				// one has been chosen. The visible text holds only the name.
				typeText.setTag(item);
				typeText.setText(item.type_name);
			} else if (requestCode == REQUEST_CODE_NAME) {
				nameText.setText(data.getStringExtra("MODIFY_RESULT"));
			} else if (requestCode == REQUEST_CODE_SEX) {
				// The sex picker returns display text, not a number, so it must match the label
				// doSave compares against.
				sexText.setText(data.getStringExtra(RESULT_SEX));
			} else if (requestCode == REQUEST_CODE_ID) {
				idText.setText(data.getStringExtra("MODIFY_RESULT"));
			} else if (requestCode == REQUEST_CODE_DES) {
				desText.setText(data.getStringExtra("MODIFY_RESULT"));
			} else if (requestCode == REQUEST_CODE_EMAIL) {
				emailText.setText(data.getStringExtra("MODIFY_RESULT"));
			} else if (requestCode == REQUEST_CODE_PHONE) {
				phoneText.setText(data.getStringExtra("MODIFY_RESULT"));
			} else if (requestCode == PhotoUtils.PhotoId.AUTH_PERSONAL_1.ordinal() ||
					requestCode == PhotoUtils.PhotoId.AUTH_PERSONAL_2.ordinal() ||
					requestCode == PhotoUtils.PhotoId.AUTH_PERSONAL_3.ordinal() ||
					requestCode == PhotoUtils.PhotoId.AUTH_PERSONAL_4.ordinal()) {
				// Any of the four photo ordinals is mapped back to its enum constant and uploaded
				// right away rather than at save time.
				addPicture(data,PhotoUtils.PhotoId.values()[requestCode]);
			}
		}
	}

	/**
	 * Uploads one slot's picture as a single multipart part, then stores the returned URL and
	 * refreshes that slot's thumbnail.
	 */
	public void addPicture(final Intent data, final PhotoUtils.PhotoId photoId) {
		File file = PhotoFileUtils.getPhotoFile(photoId);
		// A gallery pick, meaning an intent with a data Uri, is first copied into the slot's fixed
		// file. Otherwise the file is uploaded as it already is on disk.
		if (data != null && data.getData() != null) {
			PhotoFileUtils.copyFileFromGalleyIntent(getActivity(), data, file.getAbsoluteFile());
		}
		ArrayList<String> filenames = new ArrayList<String>();
		ArrayList<File> files = new ArrayList<File>();
		String filename = "";
		files.add(file);
		// The part name for each slot matches the VPerInfo field name for that image. filenames
		// and files are parallel lists with one entry each.
		if(photoId == PhotoUtils.PhotoId.AUTH_PERSONAL_1){
			filename = "job_prove_info";
		}else if(photoId == PhotoUtils.PhotoId.AUTH_PERSONAL_2){
			filename = "per_ID_front_Img";
		}else if(photoId == PhotoUtils.PhotoId.AUTH_PERSONAL_3){
			filename = "per_ID_back_Img";
		}else if(photoId == PhotoUtils.PhotoId.AUTH_PERSONAL_4) {
			filename = "other_prove_Img";
		}
		filenames.add(filename);
		dialogUtil.showWaitingDialog(getActivity(), "正在上传图片");

		String url = UploadImage.Input.getUrlWithParam();
		API.post(getActivity(), url, filenames, files,
				UploadImage.class, new API.SuccessListener<UploadImage>() {

					@Override
					public void onResponse(UploadImage response) {
						dialogUtil.dismissWaitingDialog();
						// Only the uploaded slot's URL and thumbnail change; the other authImg
						// values keep their earlier URLs.
						if(photoId == PhotoUtils.PhotoId.AUTH_PERSONAL_1){
							authImg1 = response.img_URL;
							photoUtils.updateThumbnail(photoId, img1);
						}else if(photoId == PhotoUtils.PhotoId.AUTH_PERSONAL_2){
							authImg2 = response.img_URL;
							photoUtils.updateThumbnail(photoId, img2);
						}else if(photoId == PhotoUtils.PhotoId.AUTH_PERSONAL_3){
							authImg3 = response.img_URL;
							photoUtils.updateThumbnail(photoId, img3);
						}else if(photoId == PhotoUtils.PhotoId.AUTH_PERSONAL_4) {
							authImg4 = response.img_URL;
							photoUtils.updateThumbnail(photoId, img4);
						}
					}
				}, new API.ErrorListener() {
					@Override
					public void onErrorResponse(APIError e) {
						// A failed upload leaves the slot's previous URL in place, so the form
						// still holds the old image for doSave.
						dialogUtil.dismissWaitingDialog();
						dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
					}
				});
	}

	/**
	 * Checks the fields in order and shows a toast only for the first empty one, sending nothing
	 * in that case. The fourth image is not required.
	 */
	public void doSave() {
		if (TextUtils.isEmpty(nameText.getText().toString())) {
			dialogUtil.showToast("姓名不能为空", false);
		} else if (TextUtils.isEmpty(sexText.getText().toString())) {
			dialogUtil.showToast("性别不能为空", false);
		} else if (TextUtils.isEmpty(idText.getText().toString())) {
			dialogUtil.showToast("身份证不能为空", false);
		} else if (TextUtils.isEmpty(desText.getText().toString())) {
			dialogUtil.showToast("认证说明不能为空", false);
		} else if (TextUtils.isEmpty(typeText.getText().toString())) {
			dialogUtil.showToast("用户类型不能为空", false);
		} else if (TextUtils.isEmpty(emailText.getText().toString())) {
			dialogUtil.showToast("电子邮件不能为空", false);
		} else if (TextUtils.isEmpty(phoneText.getText().toString())) {
			dialogUtil.showToast("手机号码不能为空", false);
		} else if (TextUtils.isEmpty(authImg1)) {
			dialogUtil.showToast("工作证明不能为空", false);
		} else if (TextUtils.isEmpty(authImg2)) {
			dialogUtil.showToast("身份证正面不能为空", false);
		} else if (TextUtils.isEmpty(authImg3)) {
			dialogUtil.showToast("身份证背面不能为空", false);
		} else {
			dialogUtil.showWaitingDialog(getActivity(), "正在提交");
			// Editable forms post to the change-info endpoint and read-only ones to v-person. The
			// static URL field is set before getUrlWithParam reads it to build the request.
			if(isEditable){
				AddAuthPersonal.Input.URL = "api/authen/chage-info";
			}else {
				AddAuthPersonal.Input.URL = "api/authen/v-person";
			}
			// Gender goes as 0 when the sex text equals the first label and 1 otherwise. The type
			// id comes from the picked Type tag, for example a tag with type_id "3" sends 3;
			// without a tag it comes from vPerInfo.user_type_id. The images are passed in the
			// order ID front, ID back, job proof, other.
			String url = AddAuthPersonal.Input.getUrlWithParam(
					LoginUtils.getInstance().getUser().user_info.nick_name,
					nameText.getText().toString(),
					emailText.getText().toString(),
					phoneText.getText().toString(),
					typeText.getText().toString(),
					desText.getText().toString(),
					idText.getText().toString(),
					"男".equals(sexText.getText().toString()) ? 0 : 1,
					typeText.getTag() != null ? Integer.parseInt(((GetPersonType.Type) typeText.getTag()).type_id) : Integer.parseInt(vPerInfo.user_type_id),
					authImg2, authImg3, authImg1,authImg4);

			API.post(getActivity(), url, AddAuthPersonal.class,
					new API.SuccessListener<AddAuthPersonal>() {
						@Override
						public void onResponse(AddAuthPersonal response) {
							// On success the host activity closes, so this fragment's form is
							// discarded.
							dialogUtil.dismissWaitingDialog();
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
