/*
 * Shows toast messages through two plain variants that differ only in duration, and through one
 * that inflates a custom layout centred on the screen.
 */
package com.taobao.pelrerix_opensdk.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.pelrerix_opensdk.R;

public class ToastUtils2 {
    public static void showToast(Context context, CharSequence text) {
        // Nothing is shown for empty text, a null context or an activity that is finishing, and
        // the toast is created from the application context rather than from the activity.
        if (!TextUtils.isEmpty(text) && context != null && context.getApplicationContext() != null) {
            if (context instanceof Activity && ((Activity)context).isFinishing()) {
                return;
            }
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLongToast(Context context, CharSequence text) {
        if (!TextUtils.isEmpty(text) && context != null && context.getApplicationContext() != null) {
            if (context instanceof Activity && ((Activity)context).isFinishing()) {
                return;
            }
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG).show();
        }
    }

    public static void showCustomToast(Context context, String msg) {
        // Unlike the plain variants, this one has no guards: it builds the toast from the passed
        // context and fills the tv_message view of the inflated toast_layout.
        View toastLayout = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
        TextView tvMessage= toastLayout.findViewById(R.id.tv_message);
        tvMessage.setText(msg);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER,0 ,0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayout);
        toast.show();
    }


}
