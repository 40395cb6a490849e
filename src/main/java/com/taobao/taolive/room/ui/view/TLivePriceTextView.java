/*
 * Shows a price as "¥ " followed by a compact number. Values from ten thousand get a 万 suffix and
 * values from a hundred million get a 亿 suffix, both with one decimal; smaller values get two
 * decimals, and all-zero decimals are dropped. setPrice builds the string, fixSpan shrinks the
 * decimal part with a RelativeSizeSpan, and a final span shrinks the two-character currency
 * prefix.
 */
package com.taobao.taolive.room.ui.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taobao.taolive.room.utils.TaoLiveConfig;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class TLivePriceTextView extends TextView {
    private static final float DECIMAL_TEXT_FONT_RATIO = 0.75f;

    private static final int TEXT_COLOR = 0xFFFF5000;

    /**
     * Size ratio for the "¥ " prefix; the prefix span is added only when this is not 1.
     */
    private float mDollarRatio = DECIMAL_TEXT_FONT_RATIO;
    private float mDecimalNumRatio = DECIMAL_TEXT_FONT_RATIO;

    private float mPrice = 0.0f;

    public TLivePriceTextView(Context context) {
        this(context, null);
    }

    public TLivePriceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLivePriceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Examples: 12.5 formats as "12.50" and shows "¥ 12.50" with ".50" shrunk; 100 gives "100.00",
     * trimmed to "¥ 100"; 12345 becomes 1.2345, formatted as "1.2" and shown as "¥ 1.2万" with ".2"
     * shrunk; 20000 gives "2.0", trimmed to "¥ 2万".
     */
    public void setPrice(float p) {
        mPrice = p;
        DecimalFormat df = null;
        StringBuilder strPrice = new StringBuilder();
        boolean needFixFontPadding = true;

        if (p >= 100000000) {
            p = p / 100000000;
            df = new DecimalFormat("#0.0");
            strPrice.insert(0, "亿");
        } else if (p >= 10000) {
            p = p / 10000;
            df = new DecimalFormat("#0.0");
            strPrice.insert(0, "万");
        } else {
            df = new DecimalFormat("#0.00");
        }
        // Forces '.' as the decimal separator; without it, a locale using another separator yields
        // no '.' for the trimming or for fixSpan, so the decimals stay full size.
        if (TaoLiveConfig.setFormatSymbols()) {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
            df.setDecimalFormatSymbols(symbols);
        }
        String temp = df.format(p);
        if (temp.endsWith(".00")) {
            temp = temp.substring(0, temp.length() - 3);
            needFixFontPadding = false;
        } else if (temp.endsWith(".0")) {
            temp = temp.substring(0, temp.length() - 2);
            needFixFontPadding = false;
        }
        strPrice.insert(0, temp);
        // Inserting at index 0 builds the string back to front: the suffix went in first, then the
        // number, then the currency sign and space.
        strPrice.insert(0, "\u00a5 ");
        if (needFixFontPadding) {
            fixSpan(strPrice.toString());
        } else {
            setText(strPrice.toString());
        }
        if(1.0f != mDollarRatio) {
            // Wraps the current text, including any decimal span just set, and adds the prefix
            // span over the first two characters, the sign and the space.
            SpannableString spannableString = new SpannableString(getText());

            if(spannableString.length()> 2) {
                spannableString.setSpan(new RelativeSizeSpan(mDollarRatio), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            setText(spannableString);
        }
    }

    /**
     * A null argument falls back to the current text. The span runs from the first '.' to the 万 or
     * 亿 suffix, or to the end when there is no suffix; with no '.', the text is set unstyled.
     */
    private void fixSpan(String decimalText) {
        if (decimalText == null && getText() != null) {
            decimalText = getText().toString();
        }
        if (decimalText != null) {
            int start = decimalText.indexOf(".");

            if (-1 != start) {
                int stop = decimalText.indexOf("万");
                if (-1 == stop) {
                    stop = decimalText.indexOf("亿");
                }
                if (-1 == stop) {
                    stop = decimalText.length();
                }
                SpannableString spannableString = new SpannableString(decimalText);
                RelativeSizeSpan span = new RelativeSizeSpan(mDecimalNumRatio);
                spannableString.setSpan(span, start, stop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setText(spannableString);
            } else {
                setText(decimalText);
            }
        }
    }


}
