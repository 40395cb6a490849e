/*
 * Shows short toasts through a single static Toast. It is built once from the application context,
 * and later calls only change its text and show it again.
 */
package com.taobao.share.core.globalpop.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    private static Toast sToast;

    public static void showToast(Context context, CharSequence message) {
        // Null or empty messages are skipped, so no Toast is created or shown.
        if (!TextUtils.isEmpty(message)) {
            if (sToast == null) {
                sToast = Toast.makeText(context.getApplicationContext(),
                        message, Toast.LENGTH_SHORT);
            } else {
                sToast.setText(message);
            }
            sToast.show();
        }

    }
}
