/*
 * Shows short toasts through one cached Toast, so a new message replaces the text of the current
 * one instead of queueing another.
 */
package com.taobao.ugc.mini.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils2 {

    private static Toast toast;

    public static void show(Context context, CharSequence text) {

        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (toast == null) {
            // The application context is used so the cached toast holds no activity.
            toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();

    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            // Resetting the field makes the next show build a fresh toast.
            toast = null;
        }
    }

}
