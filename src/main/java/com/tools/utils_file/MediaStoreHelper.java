package com.tools.utils_file;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.syrovio.unbounded.bean.PhotoDirectory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the media store, newest first: the first directory handed back
 * holds all of them, then one directory per folder. The first one is there even when the device
 * has no pictures.
 */
public class MediaStoreHelper {

    public interface PhotosResultCallback {
        void onResultCallback(List<PhotoDirectory> dirs);
    }

    /** args are not read: every picture is listed. */
    public static void getPhotoDirs(Activity activity, Bundle args, PhotosResultCallback callback) {
        PhotoDirectory all = new PhotoDirectory();
        Map<String, PhotoDirectory> folders = new LinkedHashMap<String, PhotoDirectory>();
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String path = cursor.getString(1);
                String bucket = cursor.getString(2);
                all.addPhoto(id, path);
                PhotoDirectory folder = folders.get(bucket);
                if (folder == null) {
                    folder = new PhotoDirectory();
                    folders.put(bucket, folder);
                }
                folder.addPhoto(id, path);
            }
            cursor.close();
        }
        List<PhotoDirectory> dirs = new ArrayList<PhotoDirectory>();
        dirs.add(all);
        dirs.addAll(folders.values());
        callback.onResultCallback(dirs);
    }
}
