// Stand-in for the DinamicX engine's screen helper (com.taobao.android.dinamicx.widget.utils.e): the
// default measure specs of a root view, a() the screen width exactly, b() an unbounded height.
package com.taobao.android.dinamicx.widget.utils;

import android.content.res.Resources;
import android.view.View;

public class e {
    public static int a() {
        return View.MeasureSpec.makeMeasureSpec(Resources.getSystem().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
    }

    public static int b() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
}
