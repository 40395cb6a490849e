package com.taobao.pelrerix_common.utils;

import android.content.Context;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens and closes the soft keyboard for a view. mbKeyboardShown records that showKeyboard asked
 * for the keyboard; a keyboard-aware layout reads it once and clears it.
 */
public class KeyboardUtils {

    public static boolean mbKeyboardShown = false;

    public static void showKeyboard(View view, int flags) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, flags);
            mbKeyboardShown = true;
        }
    }

    public static void hideKeyboard(View view, ResultReceiver resultReceiver) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0, resultReceiver);
        }
    }
}
