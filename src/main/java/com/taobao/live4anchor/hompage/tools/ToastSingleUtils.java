/*
 * Keeps one shared Toast and updates its text on later calls instead of stacking new ones; it is
 * built from the application context.
 */
package com.taobao.live4anchor.hompage.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastSingleUtils {

    private static Toast mToast;
    public static void showToast(Context context, String message) {

        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }
}
