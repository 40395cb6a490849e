/*
 * Shows or hides the soft keyboard for an EditText through the system InputMethodManager; either
 * call returns without doing anything when the view or the context is null.
 */
package com.taobao.taopai.business.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    /**
     * 显示软键盘
     */
    public static void showKeyboard(EditText et, Context context) {
        if (et == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(EditText et, Context context) {
        if (et == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes by the EditText's window token, so it closes the keyboard of whichever
        // window holds that view.
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

}
