package com.syrovio.unbounded.common.utils.pay;

import android.app.Activity;

import com.syrovio.unbounded.common.ui.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Pays an order or an auction bail (deposit) from a screen that has no payment method of its own:
 * the user picks Alipay or WeChat Pay from a list, and the matching helper fetches the payment
 * parameters from the server and opens the payment app.
 */
public class PayUtils {

    /** Pay type for an auction bail (deposit): the id is a bail_id. Type 1 is an order. */
    static final int TYPE_BAIL = 2;

    /**
     * @param id   the order_id when type is 1, the bail_id when type is 2
     * @param type 1 for an order, 2 for an auction bail
     */
    public static void pay(final Activity activity, final String id, final int type) {
        List<String> list = new ArrayList<>();
        list.add("支付宝支付");
        list.add("微信支付");
        DialogUtil.ListItemClickListener listener = new DialogUtil.ListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    new AlipayUtils(activity).getAlipayParam(id, type);
                } else {
                    new WxPayUtils(activity).getPayParam(id, type);
                }
            }
        };
        new DialogUtil().showListDialog(activity, null, null, null, list, listener);
    }
}
