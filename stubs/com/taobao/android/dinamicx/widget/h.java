// Stand-in for the DinamicX engine's frame layout widget node under its short name
// (com.taobao.android.dinamicx.widget.h): a node whose view is a DXNativeFrameLayout.
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;

import com.taobao.android.dinamicx.view.DXNativeFrameLayout;

public class h extends ac {
    @Override
    protected View onCreateView(Context context) {
        return new DXNativeFrameLayout(context);
    }
}
