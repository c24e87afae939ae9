package com.syrovio.unbounded.common.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An input for a price in yuan. It takes a decimal number from the keyboard; text set from code
 * may be formatted ("¥12,800"), and getPrice gives back the plain number ("12800").
 */
public class PriceEditText extends EditText {

    public PriceEditText(Context context) {
        super(context);
        init();
    }

    public PriceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PriceEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /**
     * The entered price with everything but digits and the decimal point removed, or "" when it
     * holds no digit.
     */
    public String getPrice() {
        String price = getText().toString().replaceAll("[^0-9.]", "");
        if (!price.matches(".*[0-9].*")) {
            return "";
        }
        return price;
    }
}
