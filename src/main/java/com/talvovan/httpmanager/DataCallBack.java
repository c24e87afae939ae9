package com.talvovan.httpmanager;

/**
 * Answer of one HttpManager request, delivered on the main thread: the whole reply parsed into the
 * requested class, or a message when the request failed before a reply could be read.
 */
public interface DataCallBack<T> {

    void onDataCallback(T data);

    void onError(String msg);
}
