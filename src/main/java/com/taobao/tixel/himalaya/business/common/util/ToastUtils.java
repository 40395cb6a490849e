/*
 * Shows a short toast, centred on screen, built from a string resource.
 */
package com.taobao.tixel.himalaya.business.common.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    private static long lastTime;

    public static void toastShow(Context context, int stringRes) {
        // Uses the application context so the toast does not hold on to the caller's Activity. The
        // text is filled in afterwards from the resource id.
        Toast mToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        mToast.setText(context.getString(stringRes));
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
}
