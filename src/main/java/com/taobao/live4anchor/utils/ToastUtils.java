/*
 * Shows short toasts through one shared Toast, so rapid calls replace the text of the current
 * toast instead of queueing new ones. Null or empty text is ignored.
 */
package com.taobao.live4anchor.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {


    private static Toast sToast;

    /**
     * 显示吐司
     * @param context 上下文
     * @param text 吐司内容
     */
    public static void showToast(Context context, CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            if (sToast == null) {
                // Built with the application context so that the static field never holds an
                // activity.
                sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
            } else {
                sToast.setText(text);
            }
            sToast.show();
        }
    }
}
