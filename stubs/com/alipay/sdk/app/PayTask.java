/*
 * Stand-in for the Alipay SDK, a payment service that is not rebuilt here. It plays the Alipay
 * app of this machine, whose billing is not rebuilt either: every payment is answered unpaid (the
 * user cancelled, resultStatus 6001).
 * Like the real SDK, pay answers with a string such as
 * resultStatus={6001};memo={...};result={...}, and is meant to be called off the main thread.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        String status = resultStatus;
        if ("9000".equals(status)) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        if ("6001".equals(status)) {
            return "resultStatus={6001};memo={操作已经取消。};result={}";
        }
        return "resultStatus={" + status + "};memo={};result={}";
    }
}
