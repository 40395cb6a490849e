// Stand-in for the DinamicX engine's widget measure helper (com.taobao.android.dinamicx.widget.ac):
// b_2.a(size, mode) makes a measure spec.
package com.taobao.android.dinamicx.widget;

import android.view.View;

public class ac {
    public static class b_2 {
        public static int a(int size, int mode) {
            return View.MeasureSpec.makeMeasureSpec(size, mode);
        }
    }
}
