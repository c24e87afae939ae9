/*
 * Launches the camera, gallery and crop screens for a photo slot, and keeps a rotation angle for
 * each slot in preferences. Camera launches point the capture output at the slot's file from
 * PhotoFileUtils, so the picture lands in that file rather than in returned data. Cropping first
 * copies the slot's capture file into a new temp file held by the shared mPhotoFileUtils instance,
 * then crops that copy into the slot's copy file. Each launcher returns true only once an activity
 * has been started; exceptions are logged and give false.
 */
package com.syrovio.unbounded.common.photo.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.syrovio.unbounded.common.photo.PhotoUtils;
import com.syrovio.unbounded.common.utils.FileUtils;
import com.syrovio.unbounded.common.utils.PreferenceUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class PhotoActionUtils {

    /**
     * Shared helper whose tempFile field is set by startCropImageIntent, so only this instance
     * knows which temp file the last crop used.
     */
    private PhotoFileUtils mPhotoFileUtils = new PhotoFileUtils();

    /**
     * Fetched once at construction and used only for the per-slot rotation map.
     */
    private PreferenceUtils.Preference preference = PreferenceUtils.getPreference();

    //拍照
    public boolean startToCameraActivity(Fragment fragment, int code, PhotoUtils.PhotoId id) {
        // Stays false unless the storage check passes and the capture intent is handed off without
        // an exception.
        boolean result = false;
        if (FileUtils.isExternalStorageWritable()) {//检查是否可以使用SD卡
            try {
                // getPhotoUri creates the slot's empty capture file if it is missing, so the
                // camera is given a path that already exists.
                Uri uri = mPhotoFileUtils.getPhotoUri(id);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT set, the camera writes the full image to this file, and the
                // result is read back from the file rather than from the returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                fragment.startActivityForResult(intent, code);
                result = true;
            } catch (Exception e) {
                // Failures are only logged; the method then returns false.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same flow as the Fragment overload, but the result is delivered to this Activity.
     */
    public boolean startToCameraActivity(Activity activity, int code, PhotoUtils.PhotoId id) {
        boolean result = false;
        if (FileUtils.isExternalStorageWritable()) {//检查是否可以使用SD卡
            try {
                Uri uri = mPhotoFileUtils.getPhotoUri(id);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                activity.startActivityForResult(intent, code);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    //启动相册
    public boolean startToAlbumActivity(Fragment fragment, int code) {
        // Returns true only when one of the two gallery intents finds a handler and is started.
        boolean result = false;
        if (FileUtils.isExternalStorageWritable()) {//检查是否可以使用SD卡
            try {
                //优先使用Intent.ACTION_PICK
                Intent intent = new Intent(Intent.ACTION_PICK);
                // resolveActivity is checked before each launch because starting an intent with no
                // matching activity throws.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // fragment.getActivity() must be non-null; a detached fragment throws here, which
                // is caught and gives false.
                if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
                    fragment.startActivityForResult(intent, code);
                } else {
                    //其次尝试使用Intent.ACTION_GET_CONTENT
                    intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    // Only a type is set, with no data URI, so any content provider offering
                    // images can answer.
                    intent.setType("image/*");
                    if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
                        fragment.startActivityForResult(intent, code);
                    } else {
                        //没有可用的应用
                        return result;
                    }
                }
                // Reached only after one of the two launches succeeded.
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Mirrors the Fragment overload, resolving against the Activity's own package manager.
     */
    public boolean startToAlbumActivity(Activity activity, int code) {
        boolean result = false;
        if (FileUtils.isExternalStorageWritable()) {//检查是否可以使用SD卡
            try {
                //优先使用Intent.ACTION_PICK
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivityForResult(intent, code);
                } else {
                    //其次尝试使用Intent.ACTION_GET_CONTENT
                    intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.setType("image/*");
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivityForResult(intent, code);
                    } else {
                        //没有可用的应用
                        return result;
                    }
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Looks up the slot in the map stored under KEY_PHOTO_ROTATE_OBJECT, keyed by the enum name
     * with string values. For example, an entry "90" gives 90. A null id, a missing map or an
     * empty entry gives 0.
     */
    public int getCurrentRotate(PhotoUtils.PhotoId id) {
        int currentRotate = 0;
        if (id != null) {
            HashMap<String, String> rotateMap = (HashMap<String, String>) preference.getObject
                    (PhotoPreference.KEY_PHOTO_ROTATE_OBJECT, HashMap.class);
            if (rotateMap != null) {
                String currentRotateStr = rotateMap.get(id.name());
                if (!TextUtils.isEmpty(currentRotateStr)) {
                    // A non-numeric stored string makes parseInt throw NumberFormatException,
                    // which is not caught here.
                    currentRotate = Integer.parseInt(currentRotateStr);
                }
            }
        }
        return currentRotate;
    }

    /**
     * Read-modify-write: it loads the whole map, replaces this slot's entry and writes the whole
     * map back, so the angles of other slots are kept.
     */
    public void setCurrentRotate(PhotoUtils.PhotoId id, int rotate) {
        if (id != null) {
            HashMap<String, String> rotateMap = (HashMap<String, String>) preference.getObject
                    (PhotoPreference.KEY_PHOTO_ROTATE_OBJECT, HashMap.class);
            if (rotateMap == null) {
                // The first save for any slot creates the map.
                rotateMap = new HashMap<String, String>();
            }
            // Stored as a string so that getCurrentRotate can parse it back.
            rotateMap.put(id.name(), String.valueOf(rotate));
            preference.setObject(PhotoPreference.KEY_PHOTO_ROTATE_OBJECT, rotateMap);
        }
    }

    public boolean startCropImageIntent(Activity activity, Uri uri, int code, PhotoUtils.PhotoId id,
                                        boolean isEqualRatio) {

        boolean result = false;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        // Each call creates a new timestamp-named temp file and makes it this helper's current
        // temp file; the copy below fills it.
        mPhotoFileUtils.createTempFile();
        try {
            // The source is the slot's capture file from getPhotoFile, which is created empty if
            // it is missing.
            fis = new FileInputStream(PhotoFileUtils.getPhotoFile(id));
            fos = new FileOutputStream(mPhotoFileUtils.getTempFile());
            FileUtils.copyStream(fis, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A failed copy returns false before any crop intent is built.
            return result;
        } catch (IOException e1) {
            e1.printStackTrace();
            return result;
        } finally {
            // Both streams are closed here; a close failure is only logged.
            try {
                if (fis != null) fis.close();
                if (fos != null) fos.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        try {
            Intent intent = new Intent();
            intent.setAction("com.android.camera.action.CROP");
            intent.setDataAndType(Uri.fromFile(mPhotoFileUtils.getTempFile()), "image/*");
            intent.putExtra("crop", "true");// crop=true 有这句才能出来最后的裁剪页面.
            // When true, the crop is locked to a 1:1 aspect; otherwise no aspect extras are sent
            // and the crop is free.
            if (isEqualRatio) {
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
            }
            intent.putExtra("return-data", false);// 不通过return-data返回数据，结果写入输出文件
            // The crop writes into the slot's copy file, overwriting whatever savePhotoFile or
            // compressPhotoFile last copied there.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFileUtils
                    .getCopyPhotoFile(id)));

            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, code);
            } else {
                // If the first action has no handler, a second action string is tried; if neither
                // resolves, the method returns false.
                intent.setAction("com.android.common_activity_camera.action.CROP");
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivityForResult(intent, code);
                } else {
                    return result;
                }
            }
            // Reached only after startActivityForResult has been called.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
