package com.taobao.taolive.room.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The base of the room's containers that react to their own window visibility (such as
 * CountdownContainer, which stops and starts its countdown); it lays out as a FrameLayout.
 */
public class ChangeSensibleFrameLayout extends FrameLayout {

    public ChangeSensibleFrameLayout(Context context) {
        super(context);
    }

    public ChangeSensibleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangeSensibleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
