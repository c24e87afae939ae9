package com.syrovio.unbounded.common.utils.pay;

import android.app.Activity;

import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.GetWxpayParam;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Pays an order or an auction bail with WeChat Pay: fetches the prepaid order's parameters from
 * the server and sends them to WeChat as a PayReq. The paying screen reloads the order's state
 * when it is shown again.
 */
public class WxPayUtils {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private Activity activity;
    private IWXAPI api;
    private DialogUtil dialogUtil = new DialogUtil();

    public WxPayUtils(Activity activity) {
        this.activity = activity;
        api = WXAPIFactory.createWXAPI(activity, APP_ID);
        api.registerApp(APP_ID);
    }

    /**
     * @param id   the order_id when type is 1, the bail_id when type is 2
     * @param type 1 for an order, 2 for an auction bail
     */
    public void getPayParam(String id, int type) {
        if (!api.isWXAppInstalled()) {
            dialogUtil.showToast("没有安装微信客户端，无法微信支付", false);
            return;
        }
        dialogUtil.showWaitingDialog(activity, "正在加载");
        String url = type == PayUtils.TYPE_BAIL ? GetWxpayParam.BailInput.getUrlWithParam(id)
                : GetWxpayParam.OrderInput.getUrlWithParam(id);
        API.post(activity, url, GetWxpayParam.class, new API.SuccessListener<GetWxpayParam>() {
            @Override
            public void onResponse(GetWxpayParam response) {
                dialogUtil.dismissWaitingDialog();
                sendPayReq(response);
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
     * packageValue is the fixed "Sign=WXPay" that WeChat Pay asks of apps.
     */
    private void sendPayReq(GetWxpayParam param) {
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = param.partnerId;
        req.prepayId = param.prepay_id;
        req.nonceStr = param.nonceStr;
        req.timeStamp = param.timeStamp;
        req.packageValue = "Sign=WXPay";
        req.sign = param.sign;
        api.sendReq(req);
    }
}
