/*
 * doPickPhotoAction keeps the crop flag and the size in fields and starts the gallery pick.
 * pickResult, fed from the activity's onActivityResult, uses those fields later, so they hold for
 * the last pick started. pickResult turns the returned uri into a file path and decodes it at a
 * power-of-two sample size. It then cuts a centred part when asked and scales the result down to
 * fit.
 */
package com.syrovio.unbounded.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Picks one picture from the gallery for its activity: doPickPhotoAction opens the gallery, the
 * activity hands its results to pickResult, and the listener gets the picture's file and a bitmap
 * of it no larger than the asked size (cut to that shape when cropping).
 */
public class PhotoPickUtil {

    private static final int REQUEST_PICK_PHOTO = 3021;

    public interface OnPhotoPickedlistener {
        void photoPicked(String path, Bitmap bmp);
    }

    private final Activity mActivity;
    private final OnPhotoPickedlistener mListener;
    private boolean mCrop;
    private int mWidth;
    private int mHeight;

    public PhotoPickUtil(Activity activity, OnPhotoPickedlistener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void doPickPhotoAction(boolean crop, int width, int height) {
        mCrop = crop;
        mWidth = width;
        mHeight = height;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    /**
     * Results for other request codes, cancelled picks and answers without a uri are ignored, so
     * the activity can pass every result through here.
     */
    public void pickResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null) {
            return;
        }
        String path = getPath(data.getData());
        if (path == null) {
            return;
        }
        mListener.photoPicked(path, decode(path));
    }

    /**
     * A file uri already holds the path. A content uri is looked up through the media store's data
     * column, and null comes back when the query or its first row is missing.
     */
    private String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = mActivity.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the decoded picture would still cover the asked size on both
        // sides. Example: 4000x3000 for 400x300 gives sample 8 (500x375), since 16 would give
        // 250x187.
        while (options.outWidth / (sample * 2) >= mWidth && options.outHeight / (sample * 2) >= mHeight) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (!mCrop || bitmap == null) {
            return scaleDown(bitmap);
        }
        // The largest centred part of the picture with the asked width to height ratio.
        int width = Math.min(bitmap.getWidth(), bitmap.getHeight() * mWidth / mHeight);
        int height = Math.min(bitmap.getHeight(), bitmap.getWidth() * mHeight / mWidth);
        // Example: a 500x375 bitmap cut to a 1:1 ratio gets a width and height of 375 each, and
        // the cut starts at x 62, y 0.
        return scaleDown(Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height));
    }

    private Bitmap scaleDown(Bitmap bitmap) {
        // Bitmaps already within the asked size pass through unchanged, and so does a failed
        // decode (null).
        if (bitmap == null || (bitmap.getWidth() <= mWidth && bitmap.getHeight() <= mHeight)) {
            return bitmap;
        }
        // The smaller ratio keeps the aspect and fits both sides; for example, 500x375 fitted into
        // 400x300 scales by 0.8 to 400x300.
        float scale = Math.min((float) mWidth / bitmap.getWidth(), (float) mHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
