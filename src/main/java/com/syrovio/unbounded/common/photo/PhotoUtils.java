/*
 * Drives photo picking and thumbnail display for a fixed set of photo slots. Picking starts
 * PhotoActivity for a result with a crop or plain get intent, or shows a dialog that hands off to
 * PhotoActionUtils for the camera (request 101) or the album (request 102). Stored files for a
 * slot are found through PhotoFileUtils and deleted together with their copy. Thumbnails are
 * decoded on an AsyncTask, and thumbnailTaskMap records the latest task per slot so that only that
 * task's bitmap reaches the view.
 */
package com.syrovio.unbounded.common.photo;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.syrovio.unbounded.common.photo.core.PhotoActionUtils;
import com.syrovio.unbounded.common.photo.core.PhotoFileUtils;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.BitmapUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PhotoUtils {
    public static final String RESULT_DATA_FILE_PATH = "RESULT_DATA_FILE_PATH";

    /**
     * Each constant is one photo slot; PhotoFileUtils turns a slot into its file, and clearFile
     * walks every constant.
     */
    public enum PhotoId {
        AUTH_PERSONAL_1,AUTH_PERSONAL_2, AUTH_PERSONAL_3, AUTH_PERSONAL_4,
        AUTH_ENTERPRISE_1, AUTH_ENTERPRISE_2, AUTH_ENTERPRISE_3, AUTH_ENTERPRISE_4,
        TREND_1,TREND_2, TREND_3, TREND_4, TREND_5,
        WORKS_1,WORKS_2, WORKS_3, WORKS_4, WORKS_5,
        AUCTION_1, AUCTION_2, AUCTION_3, AUCTION_4, AUCTION_5,
        AUCTION_ARTIST_1, AUCTION_ARTIST_2, AUCTION_ARTIST_3, AUCTION_ARTIST_4, AUCTION_ARTIST_5,
        EXHIBITION_IMG, EXHIBITION_ARTIST_IMG, EXHIBITION_MAIN,EXHIBITION_LINK_ARTIST_AVATAR,
        PROFILE_USER_AVATER,USER_CAMERA
    }

    private PhotoFileUtils mPhotoFileUtils = new PhotoFileUtils();
    private DialogUtil mDialogUtil = new DialogUtil();
    private PhotoActionUtils mPhotoActionUtils = new PhotoActionUtils();

    /**
     * Latest thumbnail task per slot; a newer task or clearThumbnail's null replaces the entry, so
     * older tasks drop their result. AsyncTask.execute and onPostExecute both run on the UI
     * thread, which is where this plain HashMap is read and written.
     */
    private Map<PhotoId, AsyncTask> thumbnailTaskMap = new HashMap<>();

    /**
     * The result arrives in the caller's onActivityResult under requestCode.
     */
    public void getPhoto(final Activity fromActivity, final PhotoId photoId, final int requestCode) {
        fromActivity.startActivityForResult(PhotoActivity.createCropIntent(fromActivity, photoId),
                requestCode);
    }

    /**
     * Same as getPhoto but passes the extra true flag to createCropIntent.
     */
    public void getCirclePhoto(final Activity fromActivity, final PhotoId photoId, final int requestCode) {
        fromActivity.startActivityForResult(PhotoActivity.createCropIntent(fromActivity, photoId, true),
                requestCode);
    }

    /**
     * The intent is built with the host activity but started from the fragment, so the result goes
     * to the fragment's onActivityResult; the fragment must be attached, or getActivity returns
     * null.
     */
    public void getPhoto(final Fragment fromActivity, final PhotoId photoId, final int requestCode) {
        fromActivity.startActivityForResult(PhotoActivity.createCropIntent(fromActivity.getActivity(), photoId),
                requestCode);
    }

    /**
     * Opens PhotoActivity on every tap, with isCrop choosing the crop intent or the plain get
     * intent; the listener replaces any earlier click listener on imageView.
     */
    public void bindDeleteImageView(final Activity fromActivity, final PhotoId photoId, ImageView imageView,
                                    final boolean isCrop, final int requestCode) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCrop) {
                    fromActivity.startActivityForResult(PhotoActivity.createCropIntent(fromActivity, photoId),
                            requestCode);
                } else {
                    fromActivity.startActivityForResult(PhotoActivity.createGetIntent(fromActivity, photoId),
                            requestCode);
                }
            }
        });
    }

    /**
     * Behaves exactly like the Activity overload of getPhoto.
     */
    public void getPhotoFromCustom(final Activity fromActivity, final PhotoId photoId, final int requestCode) {
        fromActivity.startActivityForResult(PhotoActivity.createCropIntent(fromActivity, photoId),
                requestCode);
    }

    /**
     * Position 0 of the list starts the camera with 101 and the slot, and any other position
     * starts the album with 102. If a start returns false, a PhotoActivity caller gets
     * startErrorResultIntent and any other caller a toast. onCancelListener is passed straight to
     * the dialog.
     */
    public void getPhotoFromSystem(final Activity fromActivity, final PhotoId photoId, DialogInterface.OnCancelListener onCancelListener) {
        final String[] selections = {"相机拍摄", "照片选择"};
        mDialogUtil.showListDialog(fromActivity, "照片选择", null, null, null, Arrays.asList(selections),
                new DialogUtil.ListItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (position == 0) {
                            if (!mPhotoActionUtils.startToCameraActivity(fromActivity,
                                    101, photoId)) {
                                if (fromActivity instanceof PhotoActivity) {
                                    ((PhotoActivity) fromActivity).startErrorResultIntent("请检查SD卡");
                                } else {
                                    mDialogUtil.showToast("请检查SD卡");
                                }
                            }
                        } else {
                            if (!mPhotoActionUtils.startToAlbumActivity(fromActivity,
                                    102)) {
                                if (fromActivity instanceof PhotoActivity) {
                                    ((PhotoActivity) fromActivity).startErrorResultIntent("请检查SD卡");
                                } else {
                                    mDialogUtil.showToast("请检查SD卡");
                                }
                            }
                        }
                    }
                }, onCancelListener);
    }

    /**
     * Deletes the stored files of every slot, one deleteFile call per constant.
     */
    public void clearFile() {
        for(PhotoId photoId : PhotoId.values()) {
            deleteFile(photoId);
        }
    }

    /**
     * Removes both the photo file and its copy for the slot; a null slot does nothing, and a path
     * that is null or does not exist is skipped.
     */
    public void deleteFile(PhotoId photoId) {
        if (photoId != null) {
            File file = PhotoFileUtils.getPhotoFile(photoId);
            if (file != null && file.exists()) {
                file.delete();
            }

            File copyFile = mPhotoFileUtils.getCopyPhotoFile(photoId);
            if (copyFile != null && copyFile.exists()) {
                copyFile.delete();
            }
        }
    }

    /**
     * Putting null means any pending task for the slot finds the entry no longer equal to itself
     * and leaves the view alone, though its decoding still runs. A drawableId of 0 or below, such
     * as the -1 default, keeps the current image.
     */
    public void clearThumbnail(PhotoId photoId, ImageView imageView, int drawableId) {
        thumbnailTaskMap.put(photoId, null);

        if (drawableId > 0) {
            imageView.setImageResource(drawableId);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * Passes -1, so a missing photo clears the pending task without changing the shown image.
     */
    public void updateThumbnail(final PhotoId photoId, final ImageView imageView) {
        updateThumbnail(photoId, imageView, -1);
    }

    /**
     * A null, missing or zero-length file counts as no photo: the slot's files are deleted and the
     * view is cleared. Otherwise the file is decoded off the UI thread.
     */
    public void updateThumbnail(final PhotoId photoId, final ImageView imageView, int defaultDrawableId) {
        final File photoFile = PhotoFileUtils.getPhotoFile(photoId);
        if (photoFile == null || !photoFile.exists() || photoFile.length() == 0L) {
            deleteFile(photoId);
            clearThumbnail(photoId, imageView, defaultDrawableId);
        } else {
            AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    // The target size is the view's size when the task runs; before layout both
                    // values are 0.
                    return BitmapUtil.getThumbnailBitmapFromFile(photoFile,
                            imageView.getWidth(), imageView.getHeight());
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    // Only apply the result of the latest task for this photo
                    if (thumbnailTaskMap.get(photoId) == this) {
                        // CENTER_CROP fills the view with the thumbnail, while the cleared state
                        // uses FIT_CENTER for the placeholder; a null bitmap clears the image.
                        imageView.setImageBitmap(bitmap);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }
            };
            // Registering before execute makes this task the latest for the slot, so an earlier
            // task still running is ignored when it finishes.
            thumbnailTaskMap.put(photoId, task);
            task.execute();
        }
    }
}
