package com.syrovio.unbounded.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes a photo with the camera app into a new file of the pictures folder, and adds it to the
 * media store once taken.
 */
public class ImageCaptureManager {

    private final Activity mActivity;
    private String mCurrentPhotoPath;

    public ImageCaptureManager(Activity activity) {
        mActivity = activity;
    }

    /** The camera intent, writing into a new file whose path getCurrentPhotoPath then gives. */
    public Intent dispatchTakePictureIntent() throws IOException {
        File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            throw new IOException("no pictures folder");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        mCurrentPhotoPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    public void galleryAddPic() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(mCurrentPhotoPath)));
        mActivity.sendBroadcast(intent);
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }
}
