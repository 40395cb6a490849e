/*
 * Shows a short toast, centred on screen, for a string resource.
 */
package com.taobao.tixel.himalaya.business.common.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils2
{
    private static long lastToastTime = 0;

    public static void showToast(Context context, int resId){
        // The toast is built on the application context with empty text and is then given the
        // resource string.
        Toast toast =
            Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);

        String msg = context.getString(resId);
        toast.setText(msg);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
