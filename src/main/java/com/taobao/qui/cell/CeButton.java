package com.taobao.qui.cell;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The QUI button of a list row (the row's right-hand action): a positive button, the page's main
 * action, is filled; any other is light with dark text.
 */
public class CeButton extends Button {

    public CeButton(Context context) {
        super(context);
    }

    public CeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsPositive(boolean positive) {
        setBackgroundColor(positive ? 0xFFFF5000 : 0xFFF2F2F2);
        setTextColor(positive ? Color.WHITE : 0xFF333333);
    }
}
