/*
 * Shows or hides the soft keyboard through InputMethodManager, and does nothing when the field or
 * context is null.
 */
package com.taobao.tixel.himalaya.business.common.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils2 {

    public static void showKeyboard(EditText editText, Context context) {
        if (editText == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the input method for the focused window; editText is only null-checked here and
        // is not given focus.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void hideKeyboard(EditText editText, Context context) {
        if (editText == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the field's window token, with no flags.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
