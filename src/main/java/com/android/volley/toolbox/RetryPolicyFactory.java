package com.android.volley.toolbox;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

/**
 * Time-outs and retries by kind of request: uploads and downloads get longer and are not retried.
 */
public class RetryPolicyFactory {

    public enum RETRY_POLICY {
        NORMAL, MULTIPART, DOWNLOAD
    }

    public static RetryPolicy getRetryPolicy(RETRY_POLICY policy) {
        switch (policy) {
            case MULTIPART:
                return new DefaultRetryPolicy(60000, 0, 1f);
            case DOWNLOAD:
                return new DefaultRetryPolicy(30000, 0, 1f);
            default:
                return new DefaultRetryPolicy(15000, 1, 1f);
        }
    }
}
