package com.talvovan.httpmanager;

/**
 * Answer of one HttpManager request for callers that only handle a reply: it is delivered on the
 * main thread, parsed into the requested class; a failed request is not reported.
 */
public abstract class CallBack<T> {

    public abstract void onResponseSuccessful(T response);
}
