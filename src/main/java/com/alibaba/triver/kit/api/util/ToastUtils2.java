/*
 * Shows Android toasts through one static Toast that both methods share. It is created once from
 * the application context and then reused by swapping its text and duration, so a new message
 * replaces the one on screen instead of queuing behind it. Calls with an empty message or a null
 * context do nothing.
 */
package com.alibaba.triver.kit.api.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils2 {

    private static Toast toast = null;

    public static void showShortToast(Context context, CharSequence message) {
        if (!TextUtils.isEmpty(message) && context != null) {
            if (toast == null) {
                toast = Toast.makeText(context.getApplicationContext(), message,
                        Toast.LENGTH_SHORT);
            } else {
                toast.setText(message);
            }

            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static void showLongToast(Context context, CharSequence message) {
        if (!TextUtils.isEmpty(message) && context != null) {
            if (toast == null) {
                toast = Toast.makeText(context.getApplicationContext(), message,
                        Toast.LENGTH_SHORT);
            } else {
                toast.setText(message);
            }

            // The shared instance may have been created with the short length, so the long
            // duration is set again on every call.
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
