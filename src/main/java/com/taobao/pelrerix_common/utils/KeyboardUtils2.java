package com.taobao.pelrerix_common.utils;

import android.app.Activity;
import android.os.ResultReceiver;
import android.view.View;

/**
 * The soft-keyboard helpers under the names the push pages call: a view's keyboard as
 * KeyboardUtils opens and closes it, or the keyboard of an activity's focused view (its window when
 * no view has focus).
 */
public class KeyboardUtils2 {

    public static void showSoftInput(View view, int flags) {
        KeyboardUtils.showKeyboard(view, flags);
    }

    public static void hideSoftInput(View view, ResultReceiver resultReceiver) {
        KeyboardUtils.hideKeyboard(view, resultReceiver);
    }

    public static void hideSoftInput(Activity activity, ResultReceiver resultReceiver) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        KeyboardUtils.hideKeyboard(view != null ? view : activity.getWindow().getDecorView(), resultReceiver);
    }
}
