/*
 * Gets a photo from the camera or gallery, optionally lets the user rotate and crop it, and
 * returns the resulting file path under "RESULT_DATA_FILE_PATH". onCreate reads the photo id and
 * crop flags from the intent and opens the picker; onActivityResult then routes each result to the
 * camera, gallery or external-crop handler. When in-app cropping is available,
 * LoadPreviewPortraitTask decodes a screen-sized preview into mCurrentBitmap and shows it under
 * CropView. Pressing OK runs CropTask, which maps the on-screen crop frame back onto the
 * full-resolution file, decodes that region, applies mCurrentRotate and writes the result back.
 * The tasks share mCurrentBitmap and mCurrentFilePath with the activity, and onDestroy cancels
 * them and recycles the bitmap.
 */
package com.syrovio.unbounded.common.photo;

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

public class PhotoActivity extends BaseActivity implements View.OnClickListener {
	private static CommonLog log = CommonLog.getLog("PhotoActivity");
	/**
	 * Request codes handed to PhotoActionUtils when it launches the camera, gallery or system crop
	 * screen; onActivityResult switches on them to choose a handler.
	 */
	public static final int REQUEST_CODE_CAMERA = 101;
	public static final int REQUEST_CODE_GALLERY = 102;
	public static final int REQUEST_CODE_CROP_IMAGE = 103;

	/**
	 * Intent extra keys written by the create methods and read back in onCreate; the circle flag
	 * only ends up in mGetIsEqualRatio.
	 */
	private static final String INPUT_GET_PHOTOID = "INPUT_GET_PHOTOID";
	private static final String INPUT_NEED_CROP = "INPUT_NEED_CROP";
	private static final String INPUT_GET_IS_CIRCLE = "INPUT_GET_IS_CIRCLE";

	
	
	private boolean mGetIsEqualRatio = false;	//此属性控制截图框是否是正方形
	/**
	 * Number of quarter turns the user has applied, kept in 0..3 by doRotate; CropTask uses it
	 * both to map the crop frame and to rotate the cropped pixels.
	 */
	private int mCurrentRotate = 0;
	private TouchImageView mTouchImageView;
	private CropView mCropView;
	private ImageButton mOkBtn;
	private View mCropBackBtn;
	private View mCropRotateRightBtn;
	private View mRootView;	
	private DialogUtil mDialogUtil=new DialogUtil();
	private PhotoActionUtils mPhotoActionUtils = new PhotoActionUtils();
	private PhotoFileUtils mPhotoFileUtils = new PhotoFileUtils();
	private PhotoUtils mPhotoUtils = new PhotoUtils();
	private FileUtils mFileUtils = new FileUtils();
	/**
	 * Restored from the intent in onCreate; it selects which photo, copy and temp files the
	 * helpers work on.
	 */
	private PhotoUtils.PhotoId mCommonPhotoId;
	/**
	 * Blocks a second CropTask while one is running; every exit from the OK path resets it.
	 */
	private boolean isCroping;

	private Bitmap mCurrentBitmap;//当前的位图
	private String mCurrentFilePath;//当前文件路径
	
	private boolean isNeedCrop=true; //是否需求裁减
	
	private CropTask mCropTask;//裁减
	private RotateImageTask mRotateImageTask;
	private LoadPreviewPortraitTask mLoadPreBmpTask;//读图
	
	/**
	 * Static, so a single listener serves all instances; it receives scale, move and rotate events
	 * and is cleared in onDestroy.
	 */
	private static CropView.OnBitmapSizeChangedListener mBitmapSizeChangedListener;


	/**
	 * Lets RotateImageTask reload the bitmap from the copy file only on its first run; later runs
	 * rotate the bitmap already in memory.
	 */
	private boolean mHasRotated = false;

	/**
	 * Retry budgets for out-of-memory recovery in getBitmapByMatrix and cropBitmap; each retry
	 * halves the output size.
	 */
	private final int CHANGE_BITMAP_BY_MATRIX_LOOP = 8;
	private final int MAX_CROP_LOOP = 8;

	/**
	 * Returns the given code with the path under "RESULT_DATA_FILE_PATH", then closes the screen;
	 * the OK button also uses it with RESULT_CANCELED and an empty path when the file is gone.
	 */
	public void startGetResultIntent(int resultCode,String path) {
		Intent intent = new Intent();
		intent.putExtra("RESULT_DATA_FILE_PATH", path);
		setResult(resultCode, intent);
		finish();
	}
	
	/**
	 * Builds a request that skips cropping. The id travels as its enum name and is turned back
	 * into an enum by valueOf in onCreate, so it must not be null.
	 */
	public static Intent createGetIntent(final Context context,PhotoUtils.PhotoId id){
		Intent intent = new Intent(context, PhotoActivity.class);
		intent.putExtra(INPUT_NEED_CROP, false);
		intent.putExtra(INPUT_GET_PHOTOID, id.name());
		return intent;
		
	}
	
	/**
	 * Crop request; is_circle becomes mGetIsEqualRatio, which tells CropView to keep the frame
	 * square.
	 */
	public static Intent createCropIntent(Context context,PhotoUtils.PhotoId id,boolean is_circle){
		Intent intent = new Intent(context, PhotoActivity.class);
		intent.putExtra(INPUT_NEED_CROP, true);
		intent.putExtra(INPUT_GET_PHOTOID, id.name());
		intent.putExtra(INPUT_GET_IS_CIRCLE, is_circle);
		return intent;
	}
	
	/**
	 * Crop request without the circle extra, so onCreate falls back to a free-ratio frame.
	 */
	public static Intent createCropIntent(final Context context,PhotoUtils.PhotoId id){
		Intent intent = new Intent(context, PhotoActivity.class);
		intent.putExtra(INPUT_NEED_CROP, true);
		intent.putExtra(INPUT_GET_PHOTOID, id.name());
		return intent;
	}
	
	
	/**
	 * Cancels with cleanup: a null or empty message shows no toast (as on a cancelled system
	 * crop). It also resets the stored rotation, deletes the photo file and recycles the preview
	 * bitmap before returning RESULT_CANCELED.
	 */
	public void startErrorResultIntent(String message) {
		if (!TextUtils.isEmpty(message)) {
			mDialogUtil.showToast(message, false);
		}
		mPhotoActionUtils.setCurrentRotate(mCommonPhotoId, 0);
		if (mCommonPhotoId != null) {
			mPhotoUtils.deleteFile(mCommonPhotoId);
		}

		if (mCurrentBitmap != null && !mCurrentBitmap.isRecycled()) {
			mCurrentBitmap.recycle();
		}
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = getIntent();
		// Enum.valueOf throws for a missing or unknown name, so this extra has to come from one of
		// the create methods above.
		mCommonPhotoId = PhotoUtils.PhotoId.valueOf(intent.getStringExtra(INPUT_GET_PHOTOID));
		mGetIsEqualRatio = intent.getBooleanExtra(INPUT_GET_IS_CIRCLE, false);
		// Defaults to true, so an intent that lacks the extra still crops.
		isNeedCrop=intent.getBooleanExtra(INPUT_NEED_CROP, true);
		setContentView(R.layout.common_photo_crop);
		
		initView();
		// Cancelling the picker dialog closes the screen without setting a result.
		mPhotoUtils.getPhotoFromSystem(this, mCommonPhotoId, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish(); 
			}
		});
		// The crop UI stays hidden until onActivityResult receives RESULT_OK.
		mRootView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Acts only when fromActivity is a PhotoActivity. Item 0 opens the camera and any other item
	 * opens the album; if either cannot start, the screen cancels with an SD card message.
	 */
	public void getPhotoFromSystem(final Activity fromActivity, final PhotoUtils.PhotoId id) {
		if (fromActivity instanceof PhotoActivity) {
			String[] selections={"相机拍摄","照片选择"};
			mDialogUtil.showListDialog(fromActivity, "照片选择", null, null, null,  
					Arrays.asList(selections), new DialogUtil.ListItemClickListener() {
						@Override
						public void onItemClick(int position) {
							switch (position) {
								case 0:
									boolean flag = mPhotoActionUtils.startToCameraActivity(fromActivity,
											PhotoActivity.REQUEST_CODE_CAMERA, id);
									if (!flag) {
										((PhotoActivity) fromActivity).startErrorResultIntent("请检查SD卡");
									}
									break;
								default:
									boolean f = mPhotoActionUtils.startToAlbumActivity(fromActivity,
											PhotoActivity.REQUEST_CODE_GALLERY);
									if (!f) {
										((PhotoActivity) fromActivity).startErrorResultIntent("请检查SD卡");
									}
									break;
							}

						}
					},null);
		}
	}

	private void initView() {
		mRootView = findViewById(R.id.lyPortraitPreRoot);
		mTouchImageView = (TouchImageView)findViewById(R.id.ivPortraitPreview);
		mCropView = (CropView)findViewById(R.id.vCropRect);
		mOkBtn = (ImageButton)findViewById(R.id.common_photo_tv_ok);
		mOkBtn.setOnClickListener(this);
		
		mCropBackBtn = findViewById(R.id.common_photo_crop_cancle);
		mCropBackBtn.setOnClickListener(this);
		mCropRotateRightBtn = findViewById(R.id.common_photo_crop_rotate_right);
		mCropRotateRightBtn.setOnClickListener(this);
        
		//让touchImageView cropView共用中心部分的矩形框
		mTouchImageView.setDoubleClickDisable(true);
		mTouchImageView.setCenterRegion(mCropView.getMaxCropRect());
		// Relays image scale and move changes to the static listener, if one is registered.
		mTouchImageView.setOnBitmapScalChangedListener(new TouchImageView.OnBitmapScalChangedListener() {

			@Override
			public void onScaleChanged(boolean enlarger, RectF rect) {
				if (mBitmapSizeChangedListener != null) {
					mBitmapSizeChangedListener.onScaleChanged(enlarger, rect);
				}
			}

			@Override
			public void onImageMove(RectF rect) {
				if (mBitmapSizeChangedListener != null) {
					mBitmapSizeChangedListener.onImageMove(rect);
				}
			}
		});
		// CropView sits above the image and receives the touches, so it forwards them (and double
		// taps) to TouchImageView so that the image can still be panned and zoomed beneath the
		// frame.
		mCropView.setMultiTouchEventListener(new CropView.MultiTouchEventListener() {
			@Override
			public void onTouchEvent(MotionEvent ev) {
				mTouchImageView.dispatchTouchEvent(ev);
			}

			@Override
			public void onDoubleTap(MotionEvent e) {
				mTouchImageView.onDoubleTap(e);
			}
		});
		mCropView.setIsEqualRatio(mGetIsEqualRatio);

		// Cancel and OK stay inert until LoadPreviewPortraitTask has shown a bitmap.
		setCropButtonClickable(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			mRootView.setVisibility(View.VISIBLE);
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				mCurrentRotate = 0;
				mPhotoActionUtils.setCurrentRotate(mCommonPhotoId, mCurrentRotate);
				// A camera request can still come back with a gallery pick, tagged with type
				// "gallery"; otherwise data may be null, which the camera handler does not read.
				if (data != null && "gallery".equals(data.getStringExtra("type")))
					onActivityResultFromGallery(data.getData());
				else
					onActivityResultFromCamera(data);
				break;
			case REQUEST_CODE_GALLERY:
				mCurrentRotate = 0;
				mPhotoActionUtils.setCurrentRotate(mCommonPhotoId, mCurrentRotate);
				// A gallery result is expected to carry the chosen image URI in data.
				onActivityResultFromGallery(data.getData());
				break;
			case REQUEST_CODE_CROP_IMAGE:
				mCurrentRotate = 0;
				mPhotoActionUtils.setCurrentRotate(mCommonPhotoId, mCurrentRotate);
				onActivityResultFromCrop(data);
				break;
			}
		} else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
			try {
				mPhotoActionUtils.setCurrentRotate(mCommonPhotoId, 0);
				mPhotoFileUtils.deleteTempFile();
			}catch (Exception e) {
				startErrorResultIntent(getString(R.string.photo_load_picture_error));
				e.printStackTrace();
				return;
			}
			startErrorResultIntent(null);

		} else {
			// Any other non-OK result closes the screen without calling setResult, which leaves
			// the platform default of RESULT_CANCELED.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDialogUtil.dismissViewDialog();//隐去对话框
		if (mLoadPreBmpTask != null){
			// cancel(false) lets a running doInBackground finish, but AsyncTask then calls
			// onCancelled instead of onPostExecute, so no UI is touched after destruction.
			mLoadPreBmpTask.cancel(false);
			mLoadPreBmpTask = null;
		}
		if(mCropTask != null){
			mCropTask.cancel(false);
			mCropTask = null;
		}
		if(mRotateImageTask != null){
			mRotateImageTask.cancel(false);
			mRotateImageTask = null;
		}
		if(mTouchImageView!=null){
			// The bitmap is detached from the view before it is recycled, so the view never draws
			// a recycled bitmap.
			mTouchImageView.setImageBitmap(null);
		}
		if (mCurrentBitmap != null && !mCurrentBitmap.isRecycled()) {
			mCurrentBitmap.recycle();
		}
		mBitmapSizeChangedListener = null;
	}

	private void doLoad() {
		// Starts a fresh preview load unless one is running; a task that has finished or never ran
		// is replaced.
		if (mLoadPreBmpTask == null || mLoadPreBmpTask.getStatus() != AsyncTask.Status.RUNNING) {
			mLoadPreBmpTask = (LoadPreviewPortraitTask) new LoadPreviewPortraitTask();
			mLoadPreBmpTask.execute(mCurrentFilePath);
		}
	}

	public void onActivityResultFromCamera(Intent data) {
		File photoFile = PhotoFileUtils.getPhotoFile(mCommonPhotoId);
		mCurrentFilePath = photoFile.getAbsolutePath();

		//检查图片是否需要翻转
		try{
			// EXIF correction rewrites the file in place; if it fails, the photo is used as it is.
			ExifUtils.rotateImage90DegreeAndReplace(this, mCurrentFilePath);
		}catch (Exception e) {
			e.printStackTrace();
		}
		

		if(!isNeedCrop){
			//压缩
			try{
				// Without cropping, the file is recompressed at quality 75 and its path returned
				// even if compression throws.
				mPhotoFileUtils.compressedBitmapToFile(mCurrentFilePath, 75);
			}catch (Exception e) {
			}			
			startGetResultIntent(Activity.RESULT_OK, mCurrentFilePath);			
		}else{
			mCurrentRotate = 0;
			mPhotoActionUtils.setCurrentRotate(mCommonPhotoId, mCurrentRotate);
			// In-app cropping is used where BitmapRegionDecoder exists; otherwise the system crop
			// screen is launched on the file URI.
			if (isUseCustomCrop(mCurrentFilePath)) {
				doLoad();
			} else {
				Uri uri = Uri.fromFile(new File(mCurrentFilePath));
				mPhotoActionUtils.startCropImageIntent(this, uri, REQUEST_CODE_CROP_IMAGE, mCommonPhotoId, mGetIsEqualRatio);
			}
		}
	}

	public void onActivityResultFromCrop(Intent data) {
		try {
			// The system crop writes to the copy file; it is compressed, copied over the main
			// photo file and the temp file deleted, and any failure cancels with a load error.
			mPhotoFileUtils.compressedBitmapToFile(mPhotoFileUtils
					.getCopyPhotoFile(mCommonPhotoId).getAbsolutePath(), 75);

			FileUtils.copy(mPhotoFileUtils.getCopyPhotoFile(mCommonPhotoId), PhotoFileUtils.getPhotoFile(mCommonPhotoId));
			mPhotoFileUtils.deleteTempFile();
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("cm", "8");
			startErrorResultIntent(getString(R.string.photo_load_picture_error));
			return;
		}
		startGetResultIntent(Activity.RESULT_OK, PhotoFileUtils.getPhotoFile(mCommonPhotoId).getAbsolutePath());
	}

	public void onActivityResultFromGallery(Uri selectedImage) {
		if (selectedImage == null) {
			startErrorResultIntent("读取相册图片失败");
		} else {
			File f = PhotoFileUtils.getPhotoFile(mCommonPhotoId);
			InputStream is = null;
			OutputStream os = null;
			try {
				// The picked image is copied into the app's own photo file so that later EXIF
				// rotation, sizing and region decoding work on a local path.
				if (!f.exists()) {
					f.createNewFile();
				}
				is = getContentResolver().openInputStream(selectedImage);
				os = new FileOutputStream(f);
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
				// Both streams are closed whatever happened; a failing close is only logged.
				try {
					if (is != null)
						is.close();
					if (os != null)
						os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			//检查图片是否需要翻转
			try{
				ExifUtils.rotateImage90DegreeAndReplace(this, f.getAbsolutePath());
			}catch (Exception e) {
				e.printStackTrace();
			}
			

			mCurrentFilePath = f.getAbsolutePath();
			if(!isNeedCrop){
				//压缩
				try{
					mPhotoFileUtils.compressedBitmapToFile(mCurrentFilePath, 75);
				}catch (Exception e) {
				}	
				startGetResultIntent(Activity.RESULT_OK, mCurrentFilePath);	
			}else{
				if (isUseCustomCrop(mCurrentFilePath)) {
					//截取时，不能对尺寸太小的图片进行截取，其宽度和高度都要达到一定的界限
					Point p = BitmapUtil.getBitmapSize(mCurrentFilePath);
					int xPointLimit = 40;//这里图片宽度至少为40
					int yPointLimit = 40;//这里图片高度至少为40
					// Either side under 40 px rejects the image, e.g. 30×500 fails because its
					// width is 30.
					if (p.y < yPointLimit || p.x < xPointLimit) {
						startErrorResultIntent(getString(R.string.photo_crop_too_small_error));
						File file = new File(mCurrentFilePath);
						if (file.exists()) {
							file.delete();
						}
						return;
					}

					// A new gallery image starts unrotated in the stored state, matching the
					// in-memory mCurrentRotate reset in onActivityResult.
					mPhotoActionUtils.setCurrentRotate(mCommonPhotoId, 0);
					doLoad();
				} else {
					// The system crop is given the original content URI, not the local copy made
					// above.
					mPhotoActionUtils.startCropImageIntent(this, selectedImage,
							REQUEST_CODE_CROP_IMAGE, mCommonPhotoId, mGetIsEqualRatio);
				}
				
			}
			
		}
	}	
	

	/**
	 * Only Cancel and OK are toggled; the rotate button stays clickable.
	 */
	private void setCropButtonClickable(boolean isClickable) {
		mCropBackBtn.setClickable(isClickable);
		mOkBtn.setClickable(isClickable);
	}
	
	/**
	 * Ignores its argument: it returns true only when the BitmapRegionDecoder class loads and the
	 * SDK level is 10 or higher, otherwise false.
	 */
	private boolean isUseCustomCrop(String path) {
		try {
			Class.forName("android.graphics.BitmapRegionDecoder");
			if (android.os.Build.VERSION.SDK_INT >= 10) {
				return true;
			} else {
				return false;
			}
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	private void doRotate(int times, int degree) {
		// Ignored while a RotateImageTask is running.
		if (mRotateImageTask == null || mRotateImageTask.getStatus() != AsyncTask.Status.RUNNING) {
			mCurrentRotate += times;
			// Wraps the count into 0..3: 3 + 1 = 4 becomes 0, and -1 becomes -1 % 4 + 4 = 3.
			mCurrentRotate=(mCurrentRotate<0)?mCurrentRotate%4+4:mCurrentRotate%4;
			if (mCurrentBitmap == null) {
				startErrorResultIntent(getString(R.string.photo_read_picture_error));
			}else{
				// Only the displayed image turns here; the pixels are rotated later, in CropTask,
				// using mCurrentRotate.
				mTouchImageView.rotate(times*90);
				if (mBitmapSizeChangedListener != null) {
					mBitmapSizeChangedListener.onImageRotate(mTouchImageView.getCurrentRect());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_photo_crop_cancle:
			// Cancel reopens the picker instead of leaving, so the user can choose a different
			// photo.
			mPhotoUtils.getPhotoFromSystem(this, mCommonPhotoId, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
            });
			break;
		case R.id.common_photo_tv_ok:
			if (!isCroping) {
				isCroping=true;
				boolean isNetConnected=NetUtils.isNetworkConnected();
				// Saving requires a connection; when offline, a toast is shown and the flag reset
				// so OK can be pressed again.
				if (isNetConnected) {
					if (mCurrentFilePath == null || !(new File(mCurrentFilePath)).exists()) {
						isCroping=false;
						startGetResultIntent(Activity.RESULT_CANCELED, "");
					} else {
						doCrop();
					}
				} else {
					isCroping=false;
					mDialogUtil.showToast(getResources().getString(R.string.photo_submit_no_network), false);
				}
			}
			break;
		case R.id.common_photo_crop_rotate_right:
			// Each press adds one quarter turn.
			doRotate(1, 0);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back deletes the photo file and closes without an explicit result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mPhotoUtils.deleteFile(mCommonPhotoId);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void doCrop() {
		mCropTask = (CropTask)new CropTask().execute();
	}

	private void saveBitmap() {
		if (mCurrentBitmap != null && !TextUtils.isEmpty(mCurrentFilePath)) {
			// Overwrites the current file with the in-memory bitmap at JPEG-style quality 75, only
			// when both are present.
			BitmapUtil.writeToFile(mCurrentBitmap, new File(mCurrentFilePath), 75);
		}
	}

	private void doShowBitmap(Bitmap bitmap){
		mTouchImageView.showBitmapFitCenter(bitmap);
	}

    //裁减框形状大小变化
	public static void setOnBitmapSizeChangedListener(CropView.OnBitmapSizeChangedListener listener) {
		// The latest registration replaces any earlier one for all instances; onDestroy clears it.
		mBitmapSizeChangedListener = listener;
	}

	
	
	/**
	 * @param bitmap 原始图片
	 * @param matrix 对图片进行处理的方式
	 * @param loopTimes 如果抛出内存溢出异常，允许对图片循环变换极限的方式加载，因此次数有限
	 * @return 返回变换后的位图
	 */
	private Bitmap getBitmapByMatrix(Bitmap bitmap, Matrix matrix, int loopTimes) throws Exception {
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		while (loopTimes > 0) {
			try {
				return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
			} catch (OutOfMemoryError e) {
				matrix.postScale(0.5f, 0.5f);
				--loopTimes;
				return getBitmapByMatrix(bitmap, matrix, loopTimes);
			}
		}

		throw new Exception();
	}

	/**
	 * 指定区域剪裁图片
	 * @param originBitmap 原图位图
	 * @param decoder 解码器
	 * @param rect 矩形区域，在这之外的部分会被剪掉
	 * @param ops 图片处理方式
	 * @param loopTimes 内存溢出时允许加大抽样尺寸重试的次数
	 * @return 剪裁后的位图
	 */
	@TargetApi(10)
	private Bitmap cropBitmap(Bitmap originBitmap, BitmapRegionDecoder decoder,
							  Rect rect, BitmapFactory.Options ops, int loopTimes) throws Exception {
		if(android.os.Build.VERSION.SDK_INT >= 10){
			while (loopTimes > 0) {
				try {
					return decoder.decodeRegion(rect, ops);
				} catch (OutOfMemoryError e) {
					ops.inSampleSize *= 2;
					--loopTimes;
					return cropBitmap(originBitmap, decoder, rect, ops, loopTimes);
				}
			}
			throw new Exception();
		}else {
			return null;
		}
	}


	public String showLog(String msg) {
		// String.valueOf makes a null message log as "null"; the message is returned unchanged.
		log.d(String.valueOf(msg));
		return msg;
	}

	/**
	 * 旋转操作不在主线程中进行，因此在这里进行加载
	 */
	private class RotateImageTask extends AsyncTask<Integer, Void, Void> {
		/** Set when the rotation fails; onPostExecute then reports it. */
		private boolean failed;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// params[0] is a quarter-turn count; after the first load the bitmap is rotated by it
			// alone.
			int rotate = params[0];
			Matrix matrix = new Matrix();
			if (mHasRotated) {
				matrix.setRotate(rotate*90);
			} else {
				// The first run reloads a compressed bitmap from the copy file and applies the
				// whole accumulated rotation.
				try {
					mCurrentBitmap = mPhotoFileUtils
							.getCompressedBitmap(mPhotoFileUtils
									.getCopyPhotoFile(mCommonPhotoId).getAbsolutePath());
				} catch (Exception e) {
					e.printStackTrace();
				}
				matrix.setRotate(mCurrentRotate * 90);
				mHasRotated = true;
			}

			// A failed load or exhausted rotation retries sets failed, which onPostExecute turns
			// into a rotate error.
			if (mCurrentBitmap == null) {
				failed = true;
			} else {
				try {
					mCurrentBitmap = getBitmapByMatrix(mCurrentBitmap, matrix, CHANGE_BITMAP_BY_MATRIX_LOOP);
				} catch (Exception e) {
					failed = true;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (failed) {
				startErrorResultIntent(getString(R.string.photo_rotate_picture_error));
			} else if (mCurrentBitmap != null && !mCurrentBitmap.isRecycled() ) {
				try {
					doShowBitmap(mCurrentBitmap);
					if (mBitmapSizeChangedListener != null) {
						// The new image bounds are reported so that the crop frame can follow the
						// rotated image.
						mBitmapSizeChangedListener.onImageRotate(mTouchImageView.getCurrentRect());
					}
				} catch (Exception e) {
					startErrorResultIntent(getString(R.string.photo_load_picture_error));
				}
			} else {
				startErrorResultIntent(getString(R.string.photo_load_picture_error));
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mDialogUtil.dismissViewDialog();
			mLoadPreBmpTask = null;
		}
	}

	/**
	 * 预览照片异步加载位图
	 */
	private class LoadPreviewPortraitTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The crop frame is hidden while decoding so it is never drawn over a missing image.
			mCropView.setVisibility(View.INVISIBLE);
		}

		@Override
		protected Void doInBackground(Object... params) {
			String srcPath = (String) params[0];

			try {
				int width = getWindowManager().getDefaultDisplay().getWidth();
				int height = getWindowManager().getDefaultDisplay().getHeight();
				// The decode limit comes from the screen's pixel count, e.g. 1080×1920 gives
				// 2,073,600, raised to 3,110,400 above SDK 14.
				int bitmapSize = width * height;

				if (android.os.Build.VERSION.SDK_INT > 14) {
					mCurrentBitmap = BitmapUtil.getThumbnailBitmapFromFile(new File(srcPath), (long) (bitmapSize * 1.5));
				} else {
					mCurrentBitmap = BitmapUtil.getThumbnailBitmapFromFile(new File(srcPath), bitmapSize);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mCurrentBitmap = null;

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mCurrentBitmap != null && !mCurrentBitmap.isRecycled()) {
				try {
					doShowBitmap(mCurrentBitmap);
					mCropView.setVisibility(View.VISIBLE);
					// The default crop frame is set from the bounds of the bitmap as displayed, so
					// this must follow doShowBitmap.
					mCropView.initDefaultRect(mTouchImageView.getCurrentRect());
					// Only after a successful load can Cancel and OK be used.
					setCropButtonClickable(true);
				} catch (Exception e) {
					e.printStackTrace();
					startErrorResultIntent(getString(R.string.photo_load_picture_error));
				}

			}else {
				startErrorResultIntent(getString(R.string.photo_load_picture_error));
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mLoadPreBmpTask = null;
			mDialogUtil.dismissViewDialog();
		}

	}

	/**
	 * 剪裁位图
	 */
	class CropTask extends AsyncTask<Void, Void, Boolean> {
		/** Shown by onPostExecute when the crop fails. */
		private int errorMessage = R.string.photo_load_picture_error;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialogUtil.showWaitingDialog(PhotoActivity.this, "正在保存图片");
		}

		@TargetApi(10)
		@Override
		protected Boolean doInBackground(Void... params) {
			try {

				int bitmapWidth;
				int bitmapHeight;

				// The crop frame is in screen coordinates, as is getCurrentRect for the displayed
				// image.
				Rect rect = new Rect(
						(int) mCropView.getCropRect().left, (int) mCropView.getCropRect().top,
						(int) mCropView.getCropRect().right, (int) mCropView.getCropRect().bottom
				);
				RectF currentRectF;

				try {
					currentRectF = mTouchImageView.getCurrentRect();
				} catch (Exception e) {
					e.printStackTrace();
					errorMessage = R.string.photo_read_picture_error;
					return false;
				}
				//要保证选框位于TouchImageView 中 ==> 选框是centerRegion的全部或部分
				rect.left = rect.left > currentRectF.left ? rect.left : (int)currentRectF.left;
				rect.right = rect.right < currentRectF.right ? rect.right : (int)currentRectF.right;
				rect.top = rect.top > currentRectF.top ? rect.top : (int)currentRectF.top;
				rect.bottom = rect.bottom < currentRectF.bottom ? rect.bottom : (int)currentRectF.bottom;

				Point bitmapSizePoint = BitmapUtil.getBitmapSize(mCurrentFilePath);
				bitmapWidth = bitmapSizePoint.x;
				bitmapHeight = bitmapSizePoint.y;

				//第一步，获取选取框占图片总宽度，总高度的百分比
				RectF percentRect = new RectF();
				// Left and top are stored as offsets and right and bottom as margins, each a
				// fraction of the displayed size; e.g. image left 100, width 800, frame 300..700
				// gives left 0.25 and right margin 1 - 600/800 = 0.25.
				percentRect.left = (rect.left - currentRectF.left)/currentRectF.width();
				percentRect.top = (rect.top - currentRectF.top)/currentRectF.height();
				percentRect.right = 1 - (rect.right - currentRectF.left)/currentRectF.width();
				percentRect.bottom = 1- (rect.bottom - currentRectF.top)/currentRectF.height();

				RectF percentRectF = new RectF();
				// The screen shows the rotated image, so the file's edges come from different
				// sides of the frame; with rotation 1 the file's left is the screen's top offset.
				// With rotation 0, the example above gives right = 1 - 0.25 = 0.75.
				if(mCurrentRotate==0){
					percentRectF.left = percentRect.left;
					percentRectF.top = percentRect.top;
					percentRectF.right = 1 - percentRect.right;
					percentRectF.bottom = 1 - percentRect.bottom;
				}else if (mCurrentRotate == 1){	// 顺时针 90
					percentRectF.left = percentRect.top;
					percentRectF.top = percentRect.right;
					percentRectF.right = 1 - percentRect.bottom;
					percentRectF.bottom = 1 - percentRect.left;
				}else if (mCurrentRotate == 2){	// 顺时针 180
					percentRectF.left = percentRect.right;
					percentRectF.top = percentRect.bottom;
					percentRectF.right = 1 - percentRect.left;
					percentRectF.bottom = 1 - percentRect.top;
				}else if (mCurrentRotate == 3){	// 顺时针 270
					percentRectF.left = percentRect.bottom;
					percentRectF.top = percentRect.left;
					percentRectF.right = 1 - percentRect.top;
					percentRectF.bottom = 1 - percentRect.right;
				}

				//第二步，根据percentRect来截图片
				rect.left = (int) (bitmapWidth * percentRectF.left);
				rect.right = (int) (bitmapWidth * percentRectF.right);
				rect.top = (int) (bitmapHeight * percentRectF.top);
				rect.bottom = (int) (bitmapHeight * percentRectF.bottom);

				//一般情况不该出现这行代码
				rect.left = rect.left < 0 ? 0 : rect.left;
				rect.top = rect.top < 0 ? 0 : rect.top;
				rect.right = rect.right <= bitmapWidth ? rect.right : bitmapWidth;
				rect.bottom = rect.bottom <= bitmapHeight ? rect.bottom : bitmapHeight;

				// mCurrentFilePath points at this same photo file in both the camera and gallery
				// paths, so the size read above matches what is decoded here.
				BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(PhotoFileUtils.getPhotoFile(mCommonPhotoId).getAbsolutePath(), true);
				BitmapFactory.Options ops = new BitmapFactory.Options();
				ops.inSampleSize = 1;
				try {
					mCurrentBitmap = cropBitmap(mCurrentBitmap, decoder, rect, ops, MAX_CROP_LOOP);
				} catch (Exception e) {
					errorMessage = R.string.photo_save_picture_error;
					return false;
				} finally {
					// The decoder is released whether or not decoding succeeded.
					decoder.recycle();
				}
				if (mCurrentBitmap == null) {
					errorMessage = R.string.photo_crop_error;
					return false;
				}




				// The region was decoded unrotated, so the user's quarter turns are applied to the
				// cropped pixels here.
				if(mCurrentRotate!=0){
					Matrix matrix = new Matrix();
					matrix.setRotate(mCurrentRotate * 90);
					try {
						mCurrentBitmap = getBitmapByMatrix(mCurrentBitmap, matrix, MAX_CROP_LOOP);
					} catch (OutOfMemoryError e) {
						errorMessage = R.string.photo_rotate_picture_error;
						return false;
					}
				}

				// The result overwrites the current file and is then copied to the copy file,
				// keeping both in step.
				BitmapUtil.writeToFile(mCurrentBitmap, new File(mCurrentFilePath), 75);
				try {
					mPhotoFileUtils.compressedBitmapToFile(mCurrentFilePath, 75);
					mFileUtils.copy(new File(mCurrentFilePath), mPhotoFileUtils.getCopyPhotoFile(mCommonPhotoId));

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
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try{
				mDialogUtil.dismissWaitingDialog();
				// Success returns the overwritten path with RESULT_OK; failure cancels with the
				// message chosen in doInBackground. If anything here throws, a generic load error
				// is shown.
				if (result) {
					isCroping=false;
					Intent intent = new Intent();
					intent.putExtra("RESULT_DATA_FILE_PATH", mCurrentFilePath);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					isCroping=false;
					startErrorResultIntent(getString(errorMessage));
				}	
			}catch (Exception e) {
				isCroping=false;
				startErrorResultIntent(getString(R.string.photo_load_picture_error));
			}
			
			
		}
	}
}
