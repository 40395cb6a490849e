// Stand-in for the DinamicX engine's native frame layout (com.taobao.android.dinamicx.view.DXNativeFrameLayout):
// the FrameLayout a frame-layout widget node renders into.
package com.taobao.android.dinamicx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DXNativeFrameLayout extends FrameLayout {
    public DXNativeFrameLayout(Context context) {
        super(context);
    }

    public DXNativeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DXNativeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
