/*
 * Shows short toasts through one shared Toast, so a new message replaces the current text instead
 * of queuing another toast.
 */
package com.taobao.ugc.mini.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    private static Toast sToast;

    public static void showToast(Context context, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (sToast == null) {
            sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(text);
        }
        sToast.show();
    }

    public static void cancelToast() {
        if (sToast != null) {
            sToast.cancel();
            // Cleared so that the next showToast builds a fresh Toast.
            sToast = null;
        }
    }
}
