package com.talvovan.httpmanager;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * POSTs a request and hands its answer to the caller on the main thread. The body is a bean that
 * goes out as JSON (its @SerializedName keys), or, for uploads, multipart parameters; the whole
 * reply, envelope included, is parsed into the requested class.
 */
public class HttpManager {

    private static final String TAG = "HttpManager";
    private static final Gson GSON = new Gson();

    public static <T> void requestPost(String url, Object body, Class<T> clazz, DataCallBack<T> callBack) {
        RequestParams params = new RequestParams();
        params.setBodyEntity(new StringEntity(GSON.toJson(body), ContentType.APPLICATION_JSON));
        send(url, params, clazz, callBack);
    }

    /**
     * The same request for a screen; the answer is delivered whether or not the screen is still
     * open.
     */
    public static <T> void requestPost(Context context, String url, Object body, Class<T> clazz,
                                       DataCallBack<T> callBack) {
        requestPost(url, body, clazz, callBack);
    }

    /**
     * Only a reply reaches the callback; a failed request is logged.
     */
    public static <T> void requestPost(String url, Object body, Class<T> clazz, final CallBack<T> callBack) {
        requestPost(url, body, clazz, new DataCallBack<T>() {
            @Override
            public void onDataCallback(T data) {
                callBack.onResponseSuccessful(data);
            }

            @Override
            public void onError(String msg) {
                Log.w(TAG, msg);
            }
        });
    }

    /**
     * Sends the parameters as they are: a multipart body when they hold files.
     */
    public static <T> void requestPostMsg(String url, RequestParams params, Class<T> clazz, DataCallBack<T> callBack) {
        send(url, params, clazz, callBack);
    }

    private static <T> void send(String url, RequestParams params, final Class<T> clazz,
                                 final DataCallBack<T> callBack) {
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                T data;
                try {
                    data = GSON.fromJson(responseInfo.result, clazz);
                } catch (JsonParseException e) {
                    callBack.onError(String.valueOf(e.getMessage()));
                    return;
                }
                callBack.onDataCallback(data);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                callBack.onError(msg);
            }
        });
    }
}
