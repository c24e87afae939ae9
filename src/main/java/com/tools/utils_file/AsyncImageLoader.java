package com.tools.utils_file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads a picture from the server on a worker thread and hands it over on the main thread (null
 * when it could not be read).
 */
public class AsyncImageLoader {

    public interface ImageCallback {
        void imageLoaded(Bitmap bitmap);
    }

    public void loadBitmapByServer(Context context, final String url, final ImageCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(url).openStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (IOException e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.imageLoaded(result);
                    }
                });
            }
        }).start();
    }
}
