/*
 * Converts dp lengths to whole pixels with the screen density, rounding to nearest.
 */
package com.syrovio.unbounded.common.ui.util;

import android.content.Context;

import com.syrovio.unbounded.base.BaseApplication;

public class ScreenUtil {

    /**
     * Adding 0.5 before the cast rounds: 10dp at density 2.75 gives 28.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dp2px(BaseApplication.getApplication(), dp);
    }
}
