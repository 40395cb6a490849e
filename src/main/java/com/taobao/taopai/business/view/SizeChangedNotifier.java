/*
 * Declares a nested callback type that receives a view and four integer edges.
 */
package com.taobao.taopai.business.view;

import android.view.View;

public interface SizeChangedNotifier {

    interface Listener {
        void onSizeChanged(View view, int left, int top, int right, int bottom);
    }

}
