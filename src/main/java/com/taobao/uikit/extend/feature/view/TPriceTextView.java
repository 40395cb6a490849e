package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * A TextView that shows a price in yuan: the currency sign and the amount with at most two
 * decimals and no trailing zeros (12.50 shows as ¥12.5, 3.00 as ¥3).
 */
public class TPriceTextView extends TextView {

    public TPriceTextView(Context context) {
        super(context);
    }

    public TPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TPriceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPrice(float price) {
        BigDecimal amount = new BigDecimal(Float.toString(price)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        setText("¥" + amount.toPlainString());
    }
}
