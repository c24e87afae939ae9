package com.syrovio.unbounded.utils;

import com.syrovio.unbounded.common.utils.TextUtil;

/**
 * Prices as shown, in yuan.
 */
public class MoneyUtils {

    /** For example "12800" gives "¥12,800". */
    public static String getFormatmoney(String money) {
        return TextUtil.formatPrice(money);
    }
}
