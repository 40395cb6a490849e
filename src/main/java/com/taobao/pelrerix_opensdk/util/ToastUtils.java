package com.taobao.pelrerix_opensdk.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts of the live SDK's screens. Empty text, a missing context or a finishing activity
 * show nothing; the toast goes through the application context so it does not hold the screen.
 */
public class ToastUtils {

    public static void showToast(Context context, String text) {
        if (TextUtils.isEmpty(text) || context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
    }

    public static void showTextToast(Context context, String text) {
        showToast(context, text);
    }

    public static void show(Context context, String text) {
        showToast(context, text);
    }
}
