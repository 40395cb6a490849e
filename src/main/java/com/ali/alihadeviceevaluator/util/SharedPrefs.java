/*
 * Lazily opens one private preferences file and hands the same instance and a single shared Editor
 * to every caller.
 */
package com.ali.alihadeviceevaluator.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    public static SharedPreferences getPrefs() {
        ensurePrefs();
        return prefs;
    }

    public static SharedPreferences.Editor getEditor() {
        ensureEditor();
        return editor;
    }

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private static void ensurePrefs() {
        if (prefs == null) {
            // EvaluatorGlobals.application must be set before the first call; otherwise this
            // throws NullPointerException.
            prefs = EvaluatorGlobals.application.getSharedPreferences("deviceevaluator", Context.MODE_PRIVATE);
        }
    }

    private static void ensureEditor() {
        if (editor == null) {
            ensurePrefs();
            // All callers get the same Editor, so pending edits from one caller are committed by
            // whoever next calls apply or commit.
            editor = prefs.edit();
        }
    }
}
