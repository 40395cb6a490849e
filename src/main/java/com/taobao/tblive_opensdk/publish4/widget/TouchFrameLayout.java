package com.taobao.tblive_opensdk.publish4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The activity's touch dispatch layer (ly_dispatch_container) over the push surface; the decorate
 * modules bind their touch listener to it. The live page attaches it when the live starts, which
 * shows it (the live pager hides it on its other pages).
 */
public class TouchFrameLayout extends FrameLayout {

    public TouchFrameLayout(Context context) {
        super(context);
    }

    public TouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void attachLive() {
        setVisibility(VISIBLE);
    }
}
