// Stand-in for the weex engine's frame host view (com.taobao.weex.ui.view.WXFrameLayout): a plain FrameLayout.
package com.taobao.weex.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

public class WXFrameLayout extends FrameLayout {
    public WXFrameLayout(Context context) {
        super(context);
    }
}
