/*
 * Shows short toasts on the main thread and reuses one shared Toast, so a new message replaces the
 * current text instead of stacking another toast. Empty or null text is ignored.
 */
package com.taobao.tao.flexbox.layoutmanager.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.tao.flexbox.layoutmanager.Util;

/**
 * Toast的util
 */
public class ToastUtils {

    private static Toast sToast;

    public static void showToast(final Context context, final CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Util.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (sToast == null) {
                    // Built from the application context because the static field outlives the
                    // caller's context.
                    sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
                } else {
                    sToast.setText(text);
                }
                sToast.show();
            }
        },true);

    }

}
