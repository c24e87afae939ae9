/*
 * Stand-in for the Alipay SDK, a payment service that is not rebuilt here. It plays the Alipay
 * app of this machine, whose billing is not rebuilt either: every payment is answered unpaid (the
 * user cancelled, resultStatus 6001).
 * Like the real SDK, pay answers with a string such as
 * resultStatus={6001};memo={...};result={...}, and is meant to be called off the main thread.
 * A paid answer (9000) is told to the merchant's server first, as Alipay does: a POST of the
 * trade's out_trade_no, total_fee and trade_status=TRADE_SUCCESS to the order's notify_url.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class PayTask {

    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        String status = resultStatus;
        if ("9000".equals(status)) {
            notifyMerchant(orderInfo);
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        if ("6001".equals(status)) {
            return "resultStatus={6001};memo={操作已经取消。};result={}";
        }
        return "resultStatus={" + status + "};memo={};result={}";
    }

    /** orderInfo is key="value" pairs joined by &. */
    private static void notifyMerchant(String orderInfo) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
            }
        }
        try {
            String body = "out_trade_no=" + URLEncoder.encode(fields.get("out_trade_no"), "UTF-8")
                    + "&total_fee=" + URLEncoder.encode(fields.get("total_fee"), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS";
            HttpURLConnection connection = (HttpURLConnection) new URL(fields.get("notify_url")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            // The merchant's server learns nothing; the payment still answers paid.
        }
    }
}
