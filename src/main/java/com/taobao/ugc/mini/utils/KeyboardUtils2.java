/*
 * Hides or shows the soft keyboard through InputMethodManager. Both methods return early when the
 * manager reports no active input.
 */
package com.taobao.ugc.mini.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils2 {

    public static void hideKeyboard(Context context, View view) {

        InputMethodManager inputMethodManager = (InputMethodManager) context.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // The no-argument isActive reports whether any view is currently active in the input
        // method.
        if (!inputMethodManager.isActive()) {
            return;
        }

        // With no view given, the focused view of the activity behind the context is used, looking
        // through at most one ContextWrapper layer. If none is found, nothing is hidden.
        if (view == null) {
            if (context instanceof Activity) {
                view = ((Activity) context).getCurrentFocus();
            } else if (context instanceof ContextWrapper) {
                if (((ContextWrapper) context).getBaseContext() instanceof Activity) {
                    view = ((Activity) ((ContextWrapper) context).getBaseContext())
                            .getCurrentFocus();
                }
            }
        }

        if (view != null) {
            // hideSoftInputFromWindow needs a window token, which only a view attached to a window
            // carries.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!inputMethodManager.isActive()) {
            return;
        }
        if (editText != null) {
            // Focus is requested first because showSoftInput works on the view that has input
            // focus.
            editText.requestFocus();
            inputMethodManager.showSoftInput(editText, 0);
        }
    }
}
