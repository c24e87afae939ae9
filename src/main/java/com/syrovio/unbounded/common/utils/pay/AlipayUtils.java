package com.syrovio.unbounded.common.utils.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.GetAlipayParam;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;

/**
 * Pays an order or an auction bail with Alipay: fetches the payment parameters from the server,
 * hands them to the Alipay SDK off the main thread and shows the outcome as a toast. The screen
 * that started the payment reloads its own state when it resumes.
 */
public class AlipayUtils {

    private Activity activity;
    private DialogUtil dialogUtil = new DialogUtil();

    public AlipayUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param id   the order_id when type is 1, the bail_id when type is 2
     * @param type 1 for an order, 2 for an auction bail
     */
    public void getAlipayParam(String id, int type) {
        dialogUtil.showWaitingDialog(activity, "正在加载");
        String url = type == PayUtils.TYPE_BAIL ? GetAlipayParam.BailInput.getUrlWithParam(id)
                : GetAlipayParam.OrderInput.getUrlWithParam(id);
        API.post(activity, url, GetAlipayParam.class, new API.SuccessListener<GetAlipayParam>() {
            @Override
            public void onResponse(GetAlipayParam response) {
                dialogUtil.dismissWaitingDialog();
                pay(getOrderInfo(response));
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                dialogUtil.dismissWaitingDialog();
                dialogUtil.showToast(e.getErrorCode().getErrorInfo());
            }
        });
    }

    /**
     * The order string of Alipay's mobile payment: each server field as key="value", joined by &.
     */
    private static String getOrderInfo(GetAlipayParam param) {
        return "partner=\"" + param.partner + "\""
                + "&seller_id=\"" + param.seller_id + "\""
                + "&out_trade_no=\"" + param.out_trade_no + "\""
                + "&subject=\"" + param.subject + "\""
                + "&body=\"" + param.body + "\""
                + "&total_fee=\"" + param.total_fee + "\""
                + "&notify_url=\"" + param.notify_url + "\""
                + "&service=\"" + param.service + "\""
                + "&payment_type=\"" + param.payment_type + "\""
                + "&_input_charset=\"" + param._input_charset + "\""
                + "&it_b_pay=\"" + param.it_b_pay + "\""
                + "&sign_type=\"" + param.sign_type + "\"";
    }

    /**
     * PayTask.pay blocks until the user leaves Alipay, so it runs on its own thread. DialogUtil
     * shows a toast asked for from that thread on the main thread.
     */
    private void pay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo, true);
                showResult(getResultStatus(result));
            }
        }).start();
    }

    /**
     * The status code in Alipay's answer, e.g. "9000" from "resultStatus={9000};memo={};result={...}".
     */
    private static String getResultStatus(String result) {
        String key = "resultStatus={";
        int start = result.indexOf(key);
        if (start < 0) {
            return "";
        }
        start += key.length();
        return result.substring(start, result.indexOf('}', start));
    }

    /**
     * 9000 is paid and 8000 is still being confirmed by Alipay. 6001 is cancelled by the user. Any
     * other status is a failure.
     */
    private void showResult(String status) {
        if ("9000".equals(status)) {
            dialogUtil.showToast("支付成功");
        } else if ("8000".equals(status)) {
            dialogUtil.showToast("支付结果确认中");
        } else if ("6001".equals(status)) {
            dialogUtil.showToast("支付已取消");
        } else {
            dialogUtil.showToast("支付失败");
        }
    }
}
