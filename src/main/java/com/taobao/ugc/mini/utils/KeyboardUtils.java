/*
 * Hides or shows the soft keyboard through the system InputMethodManager. Each method does nothing
 * when the manager reports that it is not active.
 */
package com.taobao.ugc.mini.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
    public static void hideSoftInput(Context context, View v) {
        // The service comes from the application context, while the context passed in is still
        // used to find the focused view.
        Context appContext = context.getApplicationContext();


        InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm.isActive()) {
            //如果传入的v为null,则自动获取焦点所在view
            if (v == null) {
                if (context instanceof Activity) {
                    v = ((Activity) context).getCurrentFocus();
                } else if (context instanceof ContextWrapper) {
                    ContextWrapper contextWrapper = (ContextWrapper) context;
                    if (contextWrapper.getBaseContext() instanceof Activity) {
                        v = ((Activity) contextWrapper.getBaseContext()).getCurrentFocus();
                    }
                }
            }
            // When no view is found, no call is made and the keyboard stays as it is.
            if (v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * 用来打开软键盘
     *
     * @param context
     * @param editText
     */
    public static void showSoftInput(Context context, EditText editText) {
        Context appContext = context.getApplicationContext();
        InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            if (editText == null) {
            } else {
                // Focus is requested first so the EditText holds focus when the keyboard is
                // requested for it.
                editText.requestFocus();
                imm.showSoftInput(editText, 0);
            }
        }
    }

}
