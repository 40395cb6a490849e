/*
 * Shows short centered toasts through one shared Toast that is reused while it exists. showToast
 * ignores a null context or empty text, and cancelToast hides the toast and discards it so the
 * next call creates a new one.
 */
package com.taobao.taolive.room.ui.pk;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    private static Toast sToast;
    public static void showToast(Context c, CharSequence text) {
        if (c == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (sToast == null) {
            sToast = Toast.makeText(c.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(text);
        }
        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.show();
    }

    public static void cancelToast() {

        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }

    }
}
