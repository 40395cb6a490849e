/*
 * Shows short or long toasts centred on the screen, logs the text of the String-based ones through
 * TaoPaiLog, and can drop repeats that come within three seconds of the last throttled toast.
 */
package com.taobao.taopai.business.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.Toast;

import com.taobao.taopai.file.TaoPaiLog;

public class ToastUtil {

    /**
     * The resource-id variant is the only one that does not log its text.
     */
    public static void showToast(Context context, @StringRes int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Formats the string resource with args and then delegates to the String showToast, so the
     * formatted text is logged.
     */
    public static void showFormattedToast(Context context, @StringRes int formatId, Object... args) {
        String text = context.getString(formatId, args);
        showToast(context,text);
    }

    public static void showToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        TaoPaiLog.log("show Toast : " + text);
    }

    public static void showLongToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        TaoPaiLog.log("show Toast : " + text);
    }

    /**
     * Shared by every caller of showToastThrottled and updated only by it; the other methods
     * neither read nor reset it.
     */
    private static long lastToastTime = 0;

    public static void showToastThrottled(Context context, String text) {
        long nowTime = System.currentTimeMillis();
        // The gap must exceed 3000 ms. After a toast at t=10000, a call at 13000 is dropped and
        // one at 13001 is shown. A dropped toast is not queued or logged.
        if (nowTime - lastToastTime > 3000) {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            lastToastTime = nowTime;
            TaoPaiLog.log("show Toast : " + text);

        }
    }
}
