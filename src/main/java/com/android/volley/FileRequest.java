package com.android.volley;

import java.io.File;

/**
 * Downloads a url into a file of the app's data folder (named after the url's MD5), given to the
 * listener.
 */
public class FileRequest extends GsonRequest<File> {

    public FileRequest(int method, String url, Response.Listener<File> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, File.class, null, null, listener, errorListener);
    }
}
