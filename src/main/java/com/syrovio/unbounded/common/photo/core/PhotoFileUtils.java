/*
 * Manages the image files for each photo slot and the bitmap compression applied to them. Each
 * PhotoId maps to two fixed files in the IMAGE directory: its name plus the capture suffix, and
 * its name plus the copy suffix. Both are created empty the first time they are looked up, and a
 * timestamp-named temp file for cropping sits beside them. savePhotoFile runs the main path: copy
 * the chosen content URI into the capture file, apply EXIF rotation, compress the file in place,
 * then copy it to the copy file. tempFile is the only instance state; createTempFile sets it and
 * getTempFile reads it.
 */
package com.syrovio.unbounded.common.photo.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.syrovio.unbounded.common.photo.PhotoUtils;
import com.syrovio.unbounded.common.utils.BitmapUtil;
import com.syrovio.unbounded.common.utils.DirectoryManager;
import com.syrovio.unbounded.common.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoFileUtils {

    /**
     * Suffixes appended to PhotoId.name(); the temp suffix follows a millisecond timestamp
     * instead.
     */
    public final static String CAPTURE_PHOTO_NAME = "_capture_photo.jpg";

    public final static String COPY_CAPTURE_PHOTO_NAME = "_copy_capture_photo.jpg";

    public final static String TEMP_COPY_CAPTURE_PHOTO_NAME = "_temp_copy_capture_photo.jpg";

    public final static String CACHE_BIG_PICTUR_PATH = "cache_big_picture_path.jpg";

    public final static String CACHE_SMALL_PICTUR_PATH = "cache_small_picture_path.jpg";

    /**
     * Null until createTempFile runs on this instance.
     */
    private File tempFile;

    //最多压缩成多少像素
    public Bitmap getCompressedBitmap(String imageFilePath) throws Exception {

        // Decodes with a pixel-area cap of COMPRESS_MAX_AREA (1,000,000). On OutOfMemoryError it
        // retries once at 500,000, and if that also runs out it throws a plain Exception.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtil.getThumbnailBitmapFromFile(new File(imageFilePath), PhotoConfig
                    .COMPRESS_MAX_AREA);
        } catch (OutOfMemoryError e) {
            //如果出现内存不足,尝试更小的尺寸
            if (bitmap != null) bitmap.recycle();
            try {
                bitmap = BitmapUtil.getThumbnailBitmapFromFile(new File(imageFilePath),
                        PhotoConfig.COMPRESS_MAX_AREA / 2);
            } catch (OutOfMemoryError e1) {
                //如果仍然内存不足,抛出异常
                e1.printStackTrace();
                // Callers catch this to tell that decoding failed.
                throw new Exception();
            }
        }
        return bitmap;
    }

    //最多压缩成多少像素
    public Bitmap getCompressedBitmap(String imageFilePath, int area) throws Exception {

        // Same retry rule with a caller-supplied cap; for example, an area of 400,000 retries at
        // 200,000.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtil.getThumbnailBitmapFromFile(new File(imageFilePath), area);
        } catch (OutOfMemoryError e) {
            //如果出现内存不足,尝试更小的尺寸
            if (bitmap != null) bitmap.recycle();
            try {
                bitmap = BitmapUtil.getThumbnailBitmapFromFile(new File(imageFilePath),
                        area / 2);
            } catch (OutOfMemoryError e1) {
                //如果仍然内存不足,抛出异常
                e1.printStackTrace();
                throw new Exception();
            }
        }
        return bitmap;
    }

    //压缩图片并覆盖原文件
    public void compressedBitmapToFile(String imageFilePath, int quality) throws Exception {
        // Reads and writes the same path, so the original file is replaced by the downscaled,
        // re-encoded image.
        Bitmap bitmap = getCompressedBitmap(imageFilePath);
        BitmapUtil.writeToFile(bitmap, new File(imageFilePath), quality);
    }

    /**
     * Creates the capture file as a side effect of the lookup.
     */
    public Uri getPhotoUri(PhotoUtils.PhotoId photoId) {
        File file = getPhotoFile(photoId);
        return Uri.fromFile(file);
    }

    public File getCopyPhotoFile(PhotoUtils.PhotoId photoId) {
        // The copy file keeps the processed result apart from the raw capture file.
        File file = new File(DirectoryManager.getDirectory(DirectoryManager.DIR.IMAGE),
                photoId.name() + COPY_CAPTURE_PHOTO_NAME);
        // Creation is tried twice; a second IOException is only logged, so the returned File may
        // not exist.
        if (file != null && !file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                try {
                    file.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Returns true only when the intent carries a data URI and the whole stream copy succeeds. A
     * null intent or missing data returns false without touching targetFile.
     */
    public static boolean copyFileFromGalleyIntent(Context context, Intent imageIntent, File
            targetFile) {

        boolean result = false;
        if (imageIntent != null && imageIntent.getData() != null) {
            Uri selectedImage = imageIntent.getData();
            InputStream is = null;
            OutputStream os = null;
            try {
                if (!targetFile.exists()) {
                    targetFile.createNewFile();
                }
                is = context.getContentResolver().openInputStream(selectedImage);
                os = new FileOutputStream(targetFile);
                FileUtils.copyStream(is, os);
                result = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                try {
                    if (is != null) is.close();
                    if (os != null) os.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Static counterpart to getCopyPhotoFile for the capture file, with the same two creation
     * attempts.
     */
    public static File getPhotoFile(PhotoUtils.PhotoId photoId) {
        File file = new File(DirectoryManager.getDirectory(DirectoryManager.DIR.IMAGE),
                photoId.name() + CAPTURE_PHOTO_NAME);
        if (file != null && !file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                try {
                    file.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Compresses the given path in place, then copies it to the slot's copy file. If compression
     * throws, the copy is skipped. Errors are only logged, so callers get no signal.
     */
    public static void compressPhotoFile(PhotoUtils.PhotoId photoId, String mCurrentFilePath) {
        try {
            PhotoFileUtils photoFileUtils = new PhotoFileUtils();
            photoFileUtils.compressedBitmapToFile(mCurrentFilePath, PhotoConfig
                    .COMPRESS_QUALITY);
            FileUtils fileUtils = new FileUtils();
            fileUtils.copy(new File(mCurrentFilePath), photoFileUtils.getCopyPhotoFile(photoId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the absolute path of the capture file, or null if the URI is null, the copy fails,
     * or the compression step fails.
     */
    public static String savePhotoFile(Activity activity, PhotoUtils.PhotoId photoId, Uri uri) {

        String photoFilePath = null;
        if (uri == null) return photoFilePath;

        File photoFile = getPhotoFile(photoId);
        InputStream is = null;
        OutputStream os = null;
        try {
            if (!photoFile.exists()) {
                photoFile.createNewFile();
            }
            is = activity.getContentResolver().openInputStream(uri);
            os = new FileOutputStream(photoFile);
            // The content is copied into the slot's capture file, replacing what it held.
            FileUtils.copyStream(is, os);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return photoFilePath;
        } catch (IOException e1) {
            e1.printStackTrace();
            return photoFilePath;
        } finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        // 调用rotateImage90DegreeAndReplace对原图片进行旋转调整
        try {
            // A rotation failure is logged and the flow goes on with the unrotated file.
            ExifUtils.rotateImage90DegreeAndReplace(activity, photoFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 压缩图片并分别保存
        PhotoFileUtils photoFileUtils = new PhotoFileUtils();
        photoFilePath = photoFile.getAbsolutePath();
        try {
            photoFileUtils.compressedBitmapToFile(photoFilePath, PhotoConfig.COMPRESS_QUALITY);
            FileUtils fileUtils = new FileUtils();
            fileUtils.copy(new File(photoFilePath), photoFileUtils.getCopyPhotoFile(photoId));
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null here even though the capture file has already been written and possibly
            // compressed.
            return null;
        }

        return photoFilePath;
    }

    public File createTempFile() {
        // The file name is the current milliseconds plus the temp suffix, for example
        // 12345_temp_copy_capture_photo.jpg, so each call gets a fresh file.
        tempFile = new File(DirectoryManager.getDirectory(DirectoryManager.DIR.IMAGE), System
                .currentTimeMillis() + TEMP_COPY_CAPTURE_PHOTO_NAME);
        if (tempFile != null && !tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                try {
                    tempFile.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return tempFile;
    }

    /**
     * Deletes only the first directory entry whose name contains the temp suffix, then returns;
     * the tempFile field is left unchanged.
     */
    public void deleteTempFile() {
        File dir = DirectoryManager.getDirectory(DirectoryManager.DIR.IMAGE);
        if (dir.exists() && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                String tempFileName = children[i];
                if (tempFileName.contains(TEMP_COPY_CAPTURE_PHOTO_NAME)) {
                    new File(dir, tempFileName).delete();
                    return;
                }
            }
        }
    }

    public File getTempFile() {
        return tempFile;
    }

    /**
     * True for any non-empty path starting with "http", which includes "https".
     */
    public boolean isFromInternet(String picurePath) {
        return !TextUtils.isEmpty(picurePath) && picurePath.startsWith("http");
    }

}
