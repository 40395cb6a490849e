package com.taobao.avplayer.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of a content tag: one line of small white text.
 */
public class DWTagTextView extends TextView {
    public DWTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
    }
}
