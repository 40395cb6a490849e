package com.taobao.taolive.room.utils;

import android.app.Activity;
import android.content.Context;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens and closes the soft keyboard for the live room's input and the search page: for a view, or
 * for whatever view of an activity holds the focus.
 */
public class KeyboardUtils {

    /** Whether the input method took the request to show the keyboard for this view. */
    public static boolean showKeyboard(View view, int flags) {
        if (view == null) {
            return false;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.showSoftInput(view, flags);
    }

    public static boolean hideKeyboard(View view, ResultReceiver resultReceiver) {
        if (view == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.hideSoftInputFromWindow(view.getWindowToken(), 0, resultReceiver);
    }

    /** Hides the keyboard of the activity's focused view (its window's decor view when none has the focus). */
    public static boolean hideKeyboard(Activity activity, ResultReceiver resultReceiver) {
        if (activity == null) {
            return false;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null && activity.getWindow() != null) {
            focus = activity.getWindow().getDecorView();
        }
        return hideKeyboard(focus, resultReceiver);
    }
}
