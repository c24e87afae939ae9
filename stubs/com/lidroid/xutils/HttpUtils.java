/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: sends one request on a
 * worker thread over HttpURLConnection and answers on the main thread with the body as text; an
 * HTTP status other than 200 or a failed connection ends in onFailure.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    /**
     * Nothing is returned here, unlike xUtils 2, whose send hands back an HttpHandler that can
     * cancel the request.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                HttpException error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method.name());
                    HttpEntity entity = params == null ? null : params.getEntity();
                    if (entity != null) {
                        connection.setDoOutput(true);
                        if (entity.getContentType() != null) {
                            connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                        }
                        OutputStream out = connection.getOutputStream();
                        entity.writeTo(out);
                        out.close();
                    }
                    int code = connection.getResponseCode();
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    body = in == null ? "" : read(in);
                    // Any status but 200 fails here, so 201 or 204 reach onFailure, where xUtils 2
                    // treats every status below 300 as success.
                    if (code != 200) {
                        error = new HttpException("HTTP " + code);
                    }
                } catch (IOException e) {
                    error = new HttpException(String.valueOf(e.getMessage()));
                    body = e.toString();
                }
                final String result = body;
                final HttpException failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        if (failure == null) {
                            callBack.onSuccess(new ResponseInfo<T>((T) result));
                        } else {
                            // msg is the response body or the exception text here, while xUtils 2
                            // passes the error message.
                            callBack.onFailure(failure, result);
                        }
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
