/*
 * Keeps the app's working folders and tells registered listeners when external storage comes or
 * goes. init creates every folder and registers one broadcast receiver for the process.
 * getDirectory picks its root anew on each call, so a folder moves between external and internal
 * storage as the storage state changes. Listeners are held in a shared list guarded by its own
 * lock, not by the class lock that init holds.
 */
package com.syrovio.unbounded.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syrovio.unbounded.base.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's working folders: on the external storage while it can be written, else in the app's
 * own files. Listeners hear when the storage is mounted or removed.
 */
public class DirectoryManager {

    public enum DIR {
        /**
         * Each constant's text is the folder's name under the root, e.g. CACHE maps to root/cache.
         */
        IMAGE("image"), CACHE("cache"), TMP("tmp"), DATA("data");

        private final String name;

        DIR(String name) {
            this.name = name;
        }
    }

    public interface SdcardStatusListener {
        enum SDCARD_STATUS {MOUNTED, REMOVED}

        void onChange(SDCARD_STATUS status);
    }

    private static final List<SdcardStatusListener> listeners = new ArrayList<SdcardStatusListener>();
    private static boolean receiverRegistered;

    public static synchronized void init() {
        for (DIR dir : DIR.values()) {
            getDirectory(dir);
        }
        // The flag keeps repeat calls from registering a second receiver, which would deliver
        // every event twice.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_REMOVED);
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            // Media broadcasts carry a file: URI, so without this scheme the filter would match
            // none of them.
            filter.addDataScheme("file");
            BaseApplication.getApplication().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Both removal and unmount are reported as REMOVED.
                    SdcardStatusListener.SDCARD_STATUS status = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())
                            ? SdcardStatusListener.SDCARD_STATUS.MOUNTED : SdcardStatusListener.SDCARD_STATUS.REMOVED;
                    List<SdcardStatusListener> copy;
                    synchronized (listeners) {
                        // Listeners run on a copy and outside the lock, so one may add another
                        // listener during onChange.
                        copy = new ArrayList<SdcardStatusListener>(listeners);
                    }
                    for (SdcardStatusListener listener : copy) {
                        listener.onChange(status);
                    }
                }
            }, filter);
        }
    }

    public static File getDirectory(DIR dir) {
        Context context = BaseApplication.getApplication();
        File root = null;
        if (FileUtils.isExternalStorageWritable()) {
            root = context.getExternalFilesDir(null);
        }
        if (root == null) {
            root = context.getFilesDir();
        }
        File file = new File(root, dir.name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static void addSdCardListener(SdcardStatusListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }
}
