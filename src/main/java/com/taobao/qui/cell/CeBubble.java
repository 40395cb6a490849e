package com.taobao.qui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The QUI bubble of a list row: an unread count or a mark, shown over the row's right side. */
public class CeBubble extends TextView {

    public CeBubble(Context context) {
        super(context);
    }

    public CeBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
