/*
 * Lets the user take or pick a photo, then rotate and crop it on screen, and writes the result
 * back to the per-id photo file. onCreate reads the photo id and the equal-ratio flag from the
 * intent. It then either opens the camera or hands off to PhotoUtils.getPhotoFromSystem.
 * onActivityResult sends camera, gallery and system-crop results to their handlers. Those handlers
 * either launch the system crop or start LoadPreviewPortraitTask, which shows a downscaled
 * preview. The OK button runs CropTask, which maps the on-screen crop frame onto the full-size
 * file, decodes only that region, applies the pending rotation, rewrites the file and reloads the
 * preview. mCurrentBitmap, mCurrentRotate, mCurrentFilePath and isCroping are shared between the
 * UI thread and these tasks, and every failure path ends in startErrorResultIntent.
 */
package com.syrovio.unbounded.activity.user;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.BaseActivity;
import com.syrovio.unbounded.common.log.CommonLog;
import com.syrovio.unbounded.common.photo.PhotoUtils;
import com.syrovio.unbounded.common.photo.core.CropView;
import com.syrovio.unbounded.common.photo.core.ExifUtils;
import com.syrovio.unbounded.common.photo.core.PhotoActionUtils;
import com.syrovio.unbounded.common.photo.core.PhotoFileUtils;
import com.syrovio.unbounded.common.photo.core.TouchImageView;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.BitmapUtil;
import com.syrovio.unbounded.common.utils.FileUtils;
import com.syrovio.unbounded.common.utils.NetUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 本类实现了照片选择，显示，编辑等功能<br>
 * 一般用于需要用户选择照片并且进行编辑的场景<br>
 * <br>
 * 成功时通过startGetResultIntent返回照片文件的路径filePath<br>
 * 失败时通过startErrorResultIntent提示错误信息并退出<br>
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static logger; showLog writes to it.
	 */
	private static CommonLog log = CommonLog.getLog("PhotoActivity");

	private static final String INPUT_COMMON_IS_CROP = "INPUT_COMMON_IS_CROP";
	/**
	 * Carries the PhotoId enum name; onCreate turns it back with valueOf, which throws if the
	 * extra is absent or names no constant.
	 */
	private static final String INPUT_GET_PHOTOID = "INPUT_GET_PHOTOID";
	/**
	 * Despite the key's name, onCreate reads this flag into mGetIsEqualRatio, which drives
	 * CropView.setIsEqualRatio and the system crop request.
	 */
	private static final String INPUT_GET_IS_CIRCLE = "INPUT_GET_IS_CIRCLE";
	/**
	 * When true, onCreate opens the camera directly instead of the photo-source chooser.
	 */
	private static final String INPUT_JUST_CUSTOM = "INPUT_JUST_CUSTOM";

	/**
	 * Request codes for the camera, album and system crop activities; onActivityResult switches on
	 * these values.
	 */
	public static final int REQUEST_CODE_CAMERA = 101;
	public static final int REQUEST_CODE_GALLERY = 102;
	public static final int REQUEST_CODE_CROP_IMAGE = 103;

	/**
	 * Defaults to false unless the three-argument createCropIntent passed true.
	 */
	private boolean mGetIsEqualRatio = false;

	// 修改头像UI元素
	private View mRootView;
	private TouchImageView mTouchImageView;
	private CropView mCropView;
	private View mCropBackBtn;
	private View mCropRotateRightBtn;

	private ImageButton mOkBtn;

	// 获取的束入参数
	private PhotoUtils.PhotoId mCommonPhotoId;

	// 当前图片的路径
	private String mCurrentFilePath;
	// 页面上当前的照片(存储的是压缩后的文件)
	private Bitmap mCurrentBitmap;
	// 当前图片顺时针旋转的次数
	private int mCurrentRotate = 0;

	// 工具类
	private DialogUtil mDialogUtil = new DialogUtil();
	private PhotoActionUtils mPhotoActionUtils = new PhotoActionUtils();
	private PhotoFileUtils mPhotoFileUtils = new PhotoFileUtils();
	private PhotoUtils mPhotoUtils = new PhotoUtils();
	private FileUtils mFileUtils = new FileUtils();

	// 记录拖动的图片是否变换过,本界面中只执行一次
	private boolean mHasRotated = false;

	// 回调
	private static CropView.OnBitmapSizeChangedListener mBitmapSizeChangedListener;

	// 执行异步任务
	private CropTask mCropTask;
	/**
	 * At most one load runs at a time; doLoad checks this task's status before starting another.
	 */
	private LoadPreviewPortraitTask mLoadPreBmpTask;

	// 图片旋转--任务
	private RotateImageTask mRotateImageTask;
	// 最大尝试次数.保证%50递减
	private final int CHANGE_BITMAP_BY_MATRIX_LOOP = 8;
	/**
	 * Each out-of-memory retry in cropBitmap doubles inSampleSize, so the tries run at 1, 2, 4 …
	 * 128 before giving up.
	 */
	private final int MAX_CROP_LOOP = 8;

	/**
	 * 类内部使用生成Intent的函数，用于裁切功能
	 * @param context
	 * @param photoId
	 *            裁切图片的photoId
	 */
	public static Intent createCropIntent(Context context, PhotoUtils.PhotoId photoId) {
		Intent intent = new Intent(context, PhotoActivity.class);
		intent.putExtra(INPUT_COMMON_IS_CROP, true);
		// The enum name is stored rather than the enum itself, because onCreate restores it with
		// PhotoId.valueOf.
		intent.putExtra(INPUT_GET_PHOTOID, photoId.name());
		return intent;
	}

	/**
	 * Same as createCropIntent, plus INPUT_JUST_CUSTOM, so onCreate goes straight to the camera.
	 */
	public static Intent createCropIntentJustCustom(Context context, PhotoUtils.PhotoId photoId) {
		Intent intent = new Intent(context, PhotoActivity.class);
		intent.putExtra(INPUT_COMMON_IS_CROP, true);
		intent.putExtra(INPUT_JUST_CUSTOM, true);
		intent.putExtra(INPUT_GET_PHOTOID, photoId.name());
		return intent;
	}

	/**
	 * 类内部使用生成Intent的函数，用于裁切功能
	 * @param context
	 * @param photoId
	 *            裁切图片的photoId
	 * @param is_circle
	 *            裁切窗口的形状是否正圆形（默认为长方形）
	 */
	public static Intent createCropIntent(Context context, PhotoUtils.PhotoId photoId, boolean is_circle) {
		Intent intent = new Intent(context, PhotoActivity.class);
		intent.putExtra(INPUT_COMMON_IS_CROP, true);
		intent.putExtra(INPUT_GET_PHOTOID, photoId.name());
		// The flag ends up in mGetIsEqualRatio, so true asks CropView for an equal-ratio frame.
		intent.putExtra(INPUT_GET_IS_CIRCLE, is_circle);
		return intent;
	}

	/**
	 * 此方法用来返回结果Intent，且该intent带一个参数filePath
	 * @param resultCode
	 *            可为RESULT_OK（成功）和RESULT_CANCELED（失败）
	 * @param filePath
	 *            返回的图片存储路径
	 */
	public void startGetResultIntent(int resultCode, String filePath) {
		Intent intent = new Intent();
		// Callers read the path under this key; on the no-file path in onClick it is an empty
		// string with RESULT_CANCELED.
		intent.putExtra("RESULT_DATA_FILE_PATH", filePath);
		setResult(resultCode, intent);
		finish();
	}

	/**
	 * 提示错误信息，并退出当前的ACTIVITY
	 * 如果errorText为空串时，不提示错误信息
	 * @param errorText
	 *            返回的错误信息
	 */
	public void startErrorResultIntent(String errorText) {
		if (!TextUtils.isEmpty(errorText)) {
			mDialogUtil.showToast(errorText, false);
		}
		// Clears the rotation stored for this photo id before the file is deleted, so a later
		// session starts unrotated.
		mPhotoActionUtils.setCurrentRotate(mCommonPhotoId, 0);
		if (mCommonPhotoId != null) {
			// Removes the photo file for this id so a cancelled session leaves no partial image
			// behind.
			mPhotoUtils.deleteFile(mCommonPhotoId);
		}
		// The isRecycled check matters because onDestroy may also recycle this same bitmap.
		if (mCurrentBitmap != null && !mCurrentBitmap.isRecycled()) {
			mCurrentBitmap.recycle();
		}
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = getIntent();
		// Throws if the extra is missing or unknown, so callers must build the intent with one of
		// the create…Intent methods.
		mCommonPhotoId = PhotoUtils.PhotoId.valueOf(intent.getStringExtra(INPUT_GET_PHOTOID));
		// 裁切窗口是否等比例
		mGetIsEqualRatio = intent.getBooleanExtra(INPUT_GET_IS_CIRCLE, false);
		setContentView(R.layout.user_photo_crop);
		initView();

		if (getIntent().getBooleanExtra(INPUT_JUST_CUSTOM, false)) {
			PhotoActionUtils tempPhotoActionUtils = new PhotoActionUtils();
			// Uses a separate PhotoActionUtils instance, and its boolean result is not checked
			// here.
			tempPhotoActionUtils.startToCameraActivity(PhotoActivity.this, REQUEST_CODE_CAMERA, mCommonPhotoId);
		} else {
			// If the user cancels the source dialog, the activity finishes without returning a
			// result.
			mPhotoUtils.getPhotoFromSystem(this, mCommonPhotoId, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
		}

		// These buttons belong to the post-crop bar: button1 opens AddActivity, button2 reopens
		// the crop frame and button3 rotates.
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.button3).setOnClickListener(this);

		// Kept invisible until a source activity returns RESULT_OK, so nothing is drawn before an
		// image exists.
		mRootView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows a two-item list: position 0 starts the camera and any other position starts the album;
	 * if either fails to start, the activity exits with an SD-card error. It does nothing unless
	 * fromActivity is a PhotoActivity.
	 */
	public void getPhotoFromSystem(final Activity fromActivity, final PhotoUtils.PhotoId photoId) {
		if (fromActivity instanceof PhotoActivity) {
			String[] items = {"相机拍摄", "照片选择"};
			mDialogUtil.showListDialog(fromActivity, "照片选择", null, null, null, Arrays.asList(items), new DialogUtil.ListItemClickListener() {
				@Override
				public void onItemClick(int position) {
					if (position == 0) {
						if (!mPhotoActionUtils.startToCameraActivity(fromActivity, REQUEST_CODE_CAMERA, photoId)) {
							((PhotoActivity) fromActivity).startErrorResultIntent("请检查SD卡");
						}
					} else {
						if (!mPhotoActionUtils.startToAlbumActivity(fromActivity, REQUEST_CODE_GALLERY)) {
							((PhotoActivity) fromActivity).startErrorResultIntent("请检查SD卡");
						}
					}
				}
			}, null);
		}
	}

	/*
	 * 初始化组件
	 */
	private void initView() {
		mRootView = findViewById(R.id.lyPortraitPreRoot);
		mTouchImageView = (TouchImageView) findViewById(R.id.ivPortraitPreview);
		mCropView = (CropView) findViewById(R.id.vCropRect);
		mOkBtn = (ImageButton) findViewById(R.id.common_photo_tv_ok);
		mOkBtn.setOnClickListener(this);
		mCropBackBtn = findViewById(R.id.common_photo_crop_cancle);
		mCropBackBtn.setOnClickListener(this);
		mCropRotateRightBtn = findViewById(R.id.common_photo_crop_rotate_right);
		mCropRotateRightBtn.setOnClickListener(this);

		mTouchImageView.setDoubleClickDisable(true);
		// Gives TouchImageView the crop view's largest frame as its center region.
		mTouchImageView.setCenterRegion(mCropView.getMaxCropRect());
		// Forwards scale and move events from the image view to the static listener, if one is
		// set.
		mTouchImageView.setOnBitmapScalChangedListener(new TouchImageView.OnBitmapScalChangedListener() {
			@Override
			public void onScaleChanged(boolean enlarger, RectF newRegion) {
				if (mBitmapSizeChangedListener != null) {
					mBitmapSizeChangedListener.onScaleChanged(enlarger, newRegion);
				}
			}

			@Override
			public void onImageMove(RectF newRegion) {
				if (mBitmapSizeChangedListener != null) {
					mBitmapSizeChangedListener.onImageMove(newRegion);
				}
			}
		});
		// 滑动cropView和TouchImageView无法区分.交给TouchImageView处理
		mCropView.setMultiTouchEventListener(new CropView.MultiTouchEventListener() {
			@Override
			public void onTouchEvent(MotionEvent event) {
				// The crop view sits over the image and cannot tell a frame drag from an image
				// drag, so every touch is passed on to the image view.
				mTouchImageView.dispatchTouchEvent(event);
			}

			@Override
			public void onDoubleTap(MotionEvent event) {
				mTouchImageView.onDoubleTap(event);
			}
		});
		// 设置是正圆形
		mCropView.setIsEqualRatio(mGetIsEqualRatio);
		// Back and OK stay unclickable until LoadPreviewPortraitTask has shown a bitmap and set
		// the default frame.
		setCropButtonClickable(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			 mRootView.setVisibility(View.VISIBLE);
			switch (requestCode) {
				case REQUEST_CODE_CAMERA:
					// Each new image starts unrotated, both in memory and in the rotation stored
					// for this photo id.
					mCurrentRotate = 0;
					mPhotoActionUtils.setCurrentRotate(mCommonPhotoId, mCurrentRotate);

					// A camera request can return a content Uri tagged with type "gallery"; that
					// result is handled as a gallery pick.
					if ((data != null) && "gallery".equals(data.getStringExtra("type"))) {
						onActivityResultFromGallery(data.getData());
					} else {
						// data may be null here; the camera handler does not read it and uses the
						// per-id photo file instead.
						onActivityResultFromCamera(data);
					}
					break;
				case REQUEST_CODE_GALLERY:
					mCurrentRotate = 0;
					mPhotoActionUtils.setCurrentRotate(mCommonPhotoId, mCurrentRotate);
					onActivityResultFromGallery(data.getData());
					break;
				case REQUEST_CODE_CROP_IMAGE:
					mCurrentRotate = 0;
					mPhotoActionUtils.setCurrentRotate(mCommonPhotoId, mCurrentRotate);
					onActivityResultFromCrop(data);
					break;
				default:
					break;
			}
		} else {
			// A cancelled or failed system crop resets the rotation, removes the temp file, and
			// then exits without a toast (null text). If that cleanup throws, it exits with a load
			// error instead.
			if (requestCode == REQUEST_CODE_CROP_IMAGE) {
				try {
					mPhotoActionUtils.setCurrentRotate(mCommonPhotoId, 0);
					mPhotoFileUtils.deleteTempFile();
				} catch (Exception e) {
					startErrorResultIntent(getString(R.string.photo_load_picture_error));
					e.printStackTrace();
					return;
				}
				startErrorResultIntent(null);
			} else {
				// A cancelled camera or album pick just closes, without deleting anything.
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDialogUtil.dismissViewDialog();
		if (mLoadPreBmpTask != null) {
			// cancel(false) does not interrupt a running doInBackground; it only makes onCancelled
			// run instead of onPostExecute.
			mLoadPreBmpTask.cancel(false);
			mLoadPreBmpTask = null;
		}
		if (mCropTask != null) {
			mCropTask.cancel(false);
			mCropTask = null;
		}
		if (mRotateImageTask != null) {
			mRotateImageTask.cancel(false);
			mRotateImageTask = null;
		}
		if (mTouchImageView != null) {
			// Detaches the bitmap from the view before recycling it, so the view never draws a
			// recycled bitmap.
			mTouchImageView.setImageBitmap(null);
		}
		if (mCurrentBitmap != null && !mCurrentBitmap.isRecycled()) {
			mCurrentBitmap.recycle();
		}
		// Clears the static listener so it is not kept after this activity is gone.
		mBitmapSizeChangedListener = null;
	}

	/**
	 * Starts a new preview load from mCurrentFilePath. A call made while a load is RUNNING is
	 * dropped, and a new task is made each time because an AsyncTask can execute only once.
	 */
	private void doLoad() {
		// 检测是否有任务在执行
		if (mLoadPreBmpTask == null || mLoadPreBmpTask.getStatus() != AsyncTask.Status.RUNNING) {
			mLoadPreBmpTask =new LoadPreviewPortraitTask();
			mLoadPreBmpTask .execute(mCurrentFilePath);
		} 
	}

	/**
	 * 拍照回调
	 */
	public void onActivityResultFromCamera(Intent dataAll) {
		// The camera writes into the per-id photo file, so the path is taken from there rather
		// than from the result intent.
		mCurrentFilePath = PhotoFileUtils.getPhotoFile(mCommonPhotoId).getAbsolutePath();

		try {
			// Any exception from ExifUtils is only logged, so loading goes on with whatever file
			// is on disk.
			ExifUtils.rotateImage90DegreeAndReplace(PhotoActivity.this, mCurrentFilePath);

		} catch (Exception e) {
			e.printStackTrace();
		}
		mCurrentRotate = 0;
		mPhotoActionUtils.setCurrentRotate(mCommonPhotoId, mCurrentRotate);

		// Custom crop runs when the platform has BitmapRegionDecoder and API 10 or later;
		// otherwise the system crop is launched and returns under REQUEST_CODE_CROP_IMAGE.
		if (!isUseCustomCrop(mCurrentFilePath)) {
			// 系统裁切
			mPhotoActionUtils.startCropImageIntent(PhotoActivity.this, Uri.fromFile(new File(mCurrentFilePath)), REQUEST_CODE_CROP_IMAGE, mCommonPhotoId,
					mGetIsEqualRatio);
		} else {
			// 自定义裁切
			doLoad();
		}
	}

	/**
	 * 裁切回调
	 */
	public void onActivityResultFromCrop(Intent data) {
		try {
			// The system crop output sits in the copy file: it is compressed at quality 75, copied
			// over the photo file, and then the temp file is removed. Any failure ends the
			// activity with a load error.
			mPhotoFileUtils.compressedBitmapToFile(mPhotoFileUtils.getCopyPhotoFile(mCommonPhotoId).getAbsolutePath(), 75);
			FileUtils.copy(mPhotoFileUtils.getCopyPhotoFile(mCommonPhotoId), PhotoFileUtils.getPhotoFile(mCommonPhotoId));
			mPhotoFileUtils.deleteTempFile();

		} catch (Exception e) {
			e.printStackTrace();
			Log.v("cm","8");
			startErrorResultIntent(getString(R.string.photo_load_picture_error));
			return;
		}
		// 裁切成功
		startGetResultIntent(Activity.RESULT_OK, PhotoFileUtils.getPhotoFile(mCommonPhotoId).getAbsolutePath());
	}

	/**
	 * 相册回调
	 */
	public void onActivityResultFromGallery(Uri selectedImage) {
		if (selectedImage == null) {
			startErrorResultIntent("读取相册图片失败");
			return;
		}

		// The picked image is copied into the same per-id photo file the camera uses, so later
		// steps only deal with one file path.
		File tmpPhotoFile = PhotoFileUtils.getPhotoFile(mCommonPhotoId);
		InputStream is = null;
		OutputStream os = null;
		try {
			if (!tmpPhotoFile.exists()) {
				tmpPhotoFile.createNewFile();
			}

			is = getContentResolver().openInputStream(selectedImage);
			os = new FileOutputStream(tmpPhotoFile);
			FileUtils.copyStream(is, os);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			startErrorResultIntent("读取相册图片失败");
			return;
		} catch (IOException e) {
			e.printStackTrace();
			startErrorResultIntent("读取相册图片失败");
			return;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			ExifUtils.rotateImage90DegreeAndReplace(PhotoActivity.this, tmpPhotoFile.getAbsolutePath());

		} catch (Exception e) {
			e.printStackTrace();
		}
		mCurrentFilePath = tmpPhotoFile.getAbsolutePath();

		// The system crop is given the original gallery Uri, not the local copy.
		if (!isUseCustomCrop(mCurrentFilePath)) {
			// 系统裁切
			mPhotoActionUtils.startCropImageIntent(PhotoActivity.this, selectedImage, REQUEST_CODE_CROP_IMAGE, mCommonPhotoId, mGetIsEqualRatio);
		} else {
			// 自定义裁切
			Point size = BitmapUtil.getBitmapSize(mCurrentFilePath);
			// Rejects images under 40 px on either side; for example, 30×500 fails while 40×40
			// passes. The local copy is deleted after the error result is set.
			if (size.y < 40 || size.x < 40) {
				startErrorResultIntent(getString(R.string.photo_crop_too_small_error));
				File file = new File(mCurrentFilePath);
				if (file.exists()) {
					file.delete();
				}
				return;
			}
			// Resets the stored rotation for this id before the preview loads.
			mPhotoActionUtils.setCurrentRotate(mCommonPhotoId, 0);
			doLoad();
		}
	}

	/*
	 * 设置裁切按钮是否可点击
	 */
	private void setCropButtonClickable(boolean enabled) {
		mCropBackBtn.setClickable(enabled);
		mOkBtn.setClickable(enabled);
	}

	/**
	 * Returns false if BitmapRegionDecoder cannot be loaded by reflection, and otherwise true only
	 * on SDK 10 or later. The result depends on the platform alone.
	 */
	private boolean isUseCustomCrop(String currentFilePath) {
		boolean rlst = false;
		try {
			// 检测是否有BitmapRegionDecoder
			Class.forName("android.graphics.BitmapRegionDecoder");
		} catch (ClassNotFoundException e) {
			// 没有则使用系统裁切
			return rlst;
		}

		// API 10及以上才使用自定义裁切
		if (android.os.Build.VERSION.SDK_INT >= 10) {
			rlst = true;
		}
		return rlst;
	}

	/*
	 * 旋转图片,left_right为顺时针旋转90度的次数
	 */
	private void doRotate(int left_right, int exifRotation) {
		// 检测是否有任务在执行
		if (mRotateImageTask == null || mRotateImageTask.getStatus() != AsyncTask.Status.RUNNING) {
			// Keeps the count in 0..3: 3+1 gives 4, and 4 % 4 gives 0; -1 gives -1 % 4 = -1, and
			// -1 + 4 gives 3.
			mCurrentRotate = mCurrentRotate + left_right;
			if (mCurrentRotate < 0) {
				mCurrentRotate = mCurrentRotate % 4 + 4;
			} else {
				mCurrentRotate = mCurrentRotate % 4;
			}
			// The rotation count has already changed before this check, but the activity exits
			// anyway when there is no bitmap.
			if (mCurrentBitmap == null) {
				startErrorResultIntent(getString(R.string.photo_read_picture_error));
				return;
			}
			// Only the on-screen view turns here; the file stays as it is until CropTask applies
			// mCurrentRotate.
			mTouchImageView.rotate(left_right * 90);
			if (mBitmapSizeChangedListener != null) {
				mBitmapSizeChangedListener.onImageRotate(mTouchImageView.getCurrentRect());
			}
		} 
	}

	/**
	 * view的点击事件监听响应
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button1:
				// Hands the current file path to AddActivity, closes this screen, and then sets
				// the fade transition for the switch.
				startActivity(AddActivity.createIntent(this, mCurrentFilePath));
				finish();
				overridePendingTransition(R.anim.add_activity_fade_in,R.anim.add_activity_fade_out);
				break;
			case R.id.button2:
				// Swaps to the crop bar and resets the crop frame to the image's current on-screen
				// bounds.
				findViewById(R.id.common_photo_crop_buttons).setVisibility(View.VISIBLE);
				findViewById(R.id.common_photo_crop_buttons2).setVisibility(View.GONE);
				mCropView.setVisibility(View.VISIBLE);
				mCropView.initDefaultRect(mTouchImageView.getCurrentRect());
				setCropButtonClickable(true);
				break;
			case R.id.button3:
				doRotate(1,0);
				break;
			case R.id.common_photo_crop_cancle:
				// Cancel from the crop bar goes back to choosing a new photo; dismissing that
				// choice closes the activity.
				mPhotoUtils.getPhotoFromSystem(PhotoActivity.this, mCommonPhotoId, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
				break;
			case R.id.common_photo_tv_ok:
				// 防止连击事件
				if (!isCroping) {
					isCroping = true;
					if (NetUtils.isNetworkConnected()) {
						if (mCurrentFilePath != null && new File(mCurrentFilePath).exists()) {
							doCrop();
						} else {
							isCroping = false;
							// If the file is gone, the activity returns RESULT_CANCELED with an
							// empty path instead of cropping.
							startGetResultIntent(Activity.RESULT_CANCELED, "");
						}
					} else {
						isCroping = false;
						mDialogUtil.showToast(getResources().getString(R.string.photo_submit_no_network), false);
					}
				}
				break;
			case R.id.common_photo_crop_rotate_right:
				doRotate(1,0);
				break;
			default:
			break;
		}
	}

	/**
	 * 重写按键返回事件监听响应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back deletes this id's photo file and closes the activity, returning true so the default
		// back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mPhotoUtils.deleteFile(mCommonPhotoId);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/*
	 * 按钮响应
	 */
	private boolean isCroping;// 防止连击事件

	/**
	 * A new task each time, because an AsyncTask instance can run only once.
	 */
	private void doCrop() {
		mCropTask = new CropTask();
		mCropTask.execute();
	}

	private void saveBitmap() {
		// Does nothing when there is no bitmap or no path; otherwise writes the bitmap over the
		// current file at quality 75.
		if (mCurrentBitmap == null || TextUtils.isEmpty(mCurrentFilePath)) {
			return;
		}
		BitmapUtil.writeToFile(mCurrentBitmap, new File(mCurrentFilePath), 75);
	}

	/*
	 * 显示裁切后多图片
	 */
	private void doShowBitmap(Bitmap bitmap) {
		mTouchImageView.showBitmapFitCenter(bitmap);
	}

	/**
	 * The listener is static and is cleared when this activity is destroyed. Every call site checks it for null.
	 */
	public static void setOnBitmapSizeChangedListener(CropView.OnBitmapSizeChangedListener mOnBitmapSizeChangedListener) {
		// Replaces any listener set before.
		mBitmapSizeChangedListener = mOnBitmapSizeChangedListener;
	}

	/**
	 * Tries createBitmap with the matrix. On OutOfMemoryError it halves the matrix scale and
	 * recurses with one fewer try: loop 8 starts at scale 1, and the last try at loop 1 uses
	 * 1/128. When loop reaches 0, it throws a plain Exception.
	 */
	private Bitmap getBitmapByMatrix(Bitmap bitmap, Matrix m, int loop) throws Exception {
		int bitmapHeight = bitmap.getHeight();
		int bitmapWidth = bitmap.getWidth();
		while (loop > 0) {
			try {
				return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, m, false);
			} catch (OutOfMemoryError e) {
				m.postScale(0.5f, 0.5f);
				loop--;
				return getBitmapByMatrix(bitmap, m, loop);
			}
		}
		throw new Exception();
	}

	@TargetApi(10)
	private Bitmap cropBitmap(Bitmap bitmap, BitmapRegionDecoder decoder, Rect cropRect, BitmapFactory.Options ops, int loop) throws Exception {
		if (android.os.Build.VERSION.SDK_INT >= 10) {
			while (loop > 0) {
				try {
					return decoder.decodeRegion(cropRect, ops);
				} catch (OutOfMemoryError e) {
					ops.inSampleSize = ops.inSampleSize * 2;
					loop--;
					return cropBitmap(bitmap, decoder, cropRect, ops, loop);
				}
			}
			throw new Exception();
		} else {
			return null;
		}
	}

	/*
	 * 裁切任务
	 */
	class CropTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The waiting dialog is dismissed in onPostExecute, whatever the result.
			mDialogUtil.showWaitingDialog(PhotoActivity.this, "正在保存图片");
		}

		@TargetApi(10)
		@Override
		protected Boolean doInBackground(Void... params) {
			try {

				// --------------------------------------------------裁切处理-----------------------------------------------
				// 1.返回图像显示，裁切位置矩阵
				Rect cropRect = new Rect((int) mCropView.getCropRect().left, (int) mCropView.getCropRect().top, (int) mCropView.getCropRect().right,
						(int) mCropView.getCropRect().bottom);
				RectF touchViewRectF;
				try {
					// The image's displayed bounds, in the same view coordinates as the frame.
					touchViewRectF = mTouchImageView.getCurrentRect();
				} catch (Exception e) {
					e.printStackTrace();
					startErrorResultIntent(getString(R.string.photo_read_picture_error));
					return false;
				}
				// Intersects the frame with the displayed image so the crop never reaches past the
				// picture's edges.
				cropRect.left = (int) (cropRect.left > touchViewRectF.left ? cropRect.left : touchViewRectF.left);
				cropRect.right = (int) (cropRect.right < touchViewRectF.right ? cropRect.right : touchViewRectF.right);
				cropRect.top = (int) (cropRect.top > touchViewRectF.top ? cropRect.top : touchViewRectF.top);
				cropRect.bottom = (int) (cropRect.bottom < touchViewRectF.bottom ? cropRect.bottom : touchViewRectF.bottom);
				// 2.得到原图宽高
				Point bitmapSize = BitmapUtil.getBitmapSize(mCurrentFilePath);
				int bitmapWidth = bitmapSize.x;
				int bitmapHeight = bitmapSize.y;
				// 3.裁切区间同原图的比例计算
				RectF tempMapRectF = new RectF();
				// These are margins as fractions: left and top are measured from the left and top
				// edges, right and bottom from the right and bottom edges. For example, image
				// bounds 0..1000 wide and a frame at 250..750 give left 0.25 and right 0.25.
				tempMapRectF.left = (cropRect.left - touchViewRectF.left) / touchViewRectF.width();
				tempMapRectF.top = (cropRect.top - touchViewRectF.top) / touchViewRectF.height();
				tempMapRectF.right = 1 - (cropRect.right - touchViewRectF.left) / touchViewRectF.width();
				tempMapRectF.bottom = 1 - (cropRect.bottom - touchViewRectF.top) / touchViewRectF.height();

				// 该变量放置经过矩阵变换的区域矩阵
				RectF mapRectF = new RectF();
				// The display is the file turned mCurrentRotate quarter turns clockwise, so each
				// on-screen margin belongs to a different edge of the file. With one turn,
				// on-screen margins top 0.1, right 0.2, bottom 0.3 and left 0.4 become file left
				// 0.1, top 0.2, right 1−0.3=0.7 and bottom 1−0.4=0.6.
				if (mCurrentRotate == 0) {
					mapRectF.left = tempMapRectF.left;
					mapRectF.top = tempMapRectF.top;
					mapRectF.right = 1 - tempMapRectF.right;
					mapRectF.bottom = 1 - tempMapRectF.bottom;
				} else if (mCurrentRotate == 1) {
					mapRectF.left = tempMapRectF.top;
					mapRectF.top = tempMapRectF.right;
					mapRectF.right = 1 - tempMapRectF.bottom;
					mapRectF.bottom = 1 - tempMapRectF.left;
				} else if (mCurrentRotate == 2) {
					mapRectF.left = tempMapRectF.right;
					mapRectF.top = tempMapRectF.bottom;
					mapRectF.right = 1 - tempMapRectF.left;
					mapRectF.bottom = 1 - tempMapRectF.top;
				} else if (mCurrentRotate == 3) {
					mapRectF.left = tempMapRectF.bottom;
					mapRectF.top = tempMapRectF.left;
					mapRectF.right = 1 - tempMapRectF.top;
					mapRectF.bottom = 1 - tempMapRectF.right;
				}

				// 4.图片按比例裁切后的区域
				cropRect.left = (int) (mapRectF.left * bitmapWidth);
				cropRect.right = (int) (mapRectF.right * bitmapWidth);
				cropRect.top = (int) (mapRectF.top * bitmapHeight);
				cropRect.bottom = (int) (mapRectF.bottom * bitmapHeight);
				// 两边可能导致越界的事件,最好的办法是做个判断,如果小于0,按0处理,如果大于最大值,按照最大值处理.
				cropRect.left = cropRect.left < 0 ? 0 : cropRect.left;
				cropRect.top = cropRect.top < 0 ? 0 : cropRect.top;

				cropRect.right = cropRect.right > bitmapWidth ? bitmapWidth : cropRect.right;
				cropRect.bottom = cropRect.bottom > bitmapHeight ? bitmapHeight : cropRect.bottom;
				// 5.创建BitmapRegionDecoder
				BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(PhotoFileUtils.getPhotoFile(mCommonPhotoId).getAbsolutePath(), true);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Starts at full resolution; cropBitmap raises the sample size only when it runs
				// out of memory.
				options.inSampleSize = 1;
				// 6.裁切
				try {
					mCurrentBitmap = cropBitmap(mCurrentBitmap, decoder, cropRect, options, MAX_CROP_LOOP);
				} catch (Exception e) {
					startErrorResultIntent(getString(R.string.photo_save_picture_error));
					return false;
				} finally {
					// The decoder is recycled whether the decode succeeded or threw.
					decoder.recycle();
				}

				if (mCurrentBitmap == null) {
					startErrorResultIntent(getString(R.string.photo_crop_error));
					return false;
				}
				// ------------------------------------旋转处理---------------------------------
				// 根据裁切后的结果进行旋转
				if (mCurrentRotate != 0) {
					Matrix m = new Matrix();
					m.setRotate(mCurrentRotate * 90);
					try {
						mCurrentBitmap = getBitmapByMatrix(mCurrentBitmap, m, CHANGE_BITMAP_BY_MATRIX_LOOP);
					} catch (OutOfMemoryError e) {
						startErrorResultIntent(getString(R.string.photo_rotate_picture_error));
						return false;
					}
				}

				// --------------------------复制到图像文件----------------------------
				BitmapUtil.writeToFile(mCurrentBitmap, new File(mCurrentFilePath), 75);
				try {
					mPhotoFileUtils.compressedBitmapToFile(mCurrentFilePath, 75);
					FileUtils.copy(new File(mCurrentFilePath), mPhotoFileUtils.getCopyPhotoFile(mCommonPhotoId));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			try {
				mDialogUtil.dismissWaitingDialog();
				// On success the file is already rotated, so the count goes back to 0. The preview
				// then reloads and the post-crop bar replaces the crop bar.
				if (result) {
					isCroping = false;
					mCurrentRotate = 0;
					// The load finishes after this handler, so its own check of crop_buttons2
					// hides the frame again.
					doLoad();
					findViewById(R.id.common_photo_crop_buttons).setVisibility(View.GONE);
					findViewById(R.id.common_photo_crop_buttons2).setVisibility(View.VISIBLE);
					mCropView.setVisibility(View.GONE);

				} else {
					isCroping = false;
					startErrorResultIntent(getString(R.string.photo_load_picture_error));
				}
			} catch (Exception e) {
				isCroping = false;
				startErrorResultIntent(getString(R.string.photo_load_picture_error));
			}

		}
	}

	/*
	 * 加载图片任务
	 */
	private class LoadPreviewPortraitTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 在读取图片的时候,隐藏掉蓝色框
			mCropView.setVisibility(View.INVISIBLE);
		}

		@Override
		protected Void doInBackground(Object... params) {
			String originPath = (String) params[0];
			// 更改图片成新源
			try {
				// 压缩一张Bitmap,目的是为了做界面展示,可以采用诸如(1.5)等系数进行缩小
				int activityWidth = getWindowManager().getDefaultDisplay().getWidth();
				int activityHeight = getWindowManager().getDefaultDisplay().getHeight();
				int maxLength = activityWidth * activityHeight;
				if (android.os.Build.VERSION.SDK_INT > 14) {
					mCurrentBitmap = BitmapUtil.getThumbnailBitmapFromFile(new File(originPath), (long) (maxLength * 1.5));
				} else {
					mCurrentBitmap = BitmapUtil.getThumbnailBitmapFromFile(new File(originPath), maxLength);
				}
			} catch (Exception e) {
				e.printStackTrace();
				startErrorResultIntent(getString(R.string.photo_load_picture_error));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// 调用TouchImageView处理图片显示
			if (mCurrentBitmap != null && !mCurrentBitmap.isRecycled()) {
				try {
					// 如果drawable并没有成功,就提示错误
					doShowBitmap(mCurrentBitmap);
					mCropView.setVisibility(View.VISIBLE);
					mCropView.initDefaultRect(mTouchImageView.getCurrentRect());
					setCropButtonClickable(true);
				} catch (Exception e) {
					e.printStackTrace();
					startErrorResultIntent(getString(R.string.photo_load_picture_error));
				}
			} else {
				startErrorResultIntent(getString(R.string.photo_load_picture_error));
			}
			// 裁切完成后的按钮栏可见时,隐藏裁切框
			if (findViewById(R.id.common_photo_crop_buttons2).getVisibility() == View.VISIBLE) {
				mCropView.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Clearing the reference lets doLoad start a fresh task.
			mLoadPreBmpTask = null;
			mDialogUtil.dismissViewDialog();
		}

	}
	
	/**
	 * 旋转图片
	 */
	private class RotateImageTask extends AsyncTask<Integer, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// On its first run the task reloads the compressed copy file and turns it by the full
			// mCurrentRotate; on later runs it turns the current bitmap by num quarter turns.
			int num = params[0];
			// 以第一次二进制流为准进行旋转
			Matrix m = new Matrix();
			if (mHasRotated) {
				// 如果已经旋转过(在以后的旋转中都不影响初始设置,旋转的是与按照上次旋转的结果进行旋转)
				m.setRotate(num * 90);
			} else {
				try {
					mCurrentBitmap = mPhotoFileUtils.getCompressedBitmap(mPhotoFileUtils.getCopyPhotoFile(mCommonPhotoId).getAbsolutePath());
				} catch (Exception e) {
					e.printStackTrace();
				}
				m.setRotate(mCurrentRotate * 90);
				mHasRotated = true;
			}
			// A missing bitmap ends the activity with a rotate error; otherwise the turn goes
			// through getBitmapByMatrix, with its halving retries.
			if (mCurrentBitmap == null) {
				startErrorResultIntent(getString(R.string.photo_rotate_picture_error));
			} else {
				try {
					// 如果图片加载成功
					mCurrentBitmap = getBitmapByMatrix(mCurrentBitmap, m, CHANGE_BITMAP_BY_MATRIX_LOOP);
				} catch (Exception e) {
					startErrorResultIntent(getString(R.string.photo_rotate_picture_error));
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Exits with a load error when there is no usable bitmap; otherwise shows it and tells
			// the listener the new bounds.
			if (mCurrentBitmap == null || mCurrentBitmap.isRecycled()) {
				startErrorResultIntent(getString(R.string.photo_load_picture_error));
			} else {
				try {
					doShowBitmap(mCurrentBitmap);
					if (mBitmapSizeChangedListener != null) {
						mBitmapSizeChangedListener.onImageRotate(mTouchImageView.getCurrentRect());
					}
				} catch (Exception e) {
					startErrorResultIntent(getString(R.string.photo_load_picture_error));
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mDialogUtil.dismissViewDialog();
			mLoadPreBmpTask = null;
		}

	}

	/*
	 * 显示Log
	 */
	public String showLog(String s) {
		// String.valueOf makes a null argument log as "null"; the input is returned unchanged.
		log.d(String.valueOf(s));
		return s;
	}

}
