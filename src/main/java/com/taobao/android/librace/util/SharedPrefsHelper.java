/*
 * Lazily opens one private preferences file, RACEKVCaches, and one shared editor, both kept in
 * static fields once created.
 */
package com.taobao.android.librace.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPrefsHelper {

    private static SharedPreferences prefs = null;
    private static Editor prefsEditor = null;

    public static SharedPreferences getPrefs(Context context) {

        initPrefs(context);
        return prefs;
    }

    public static Editor getPrefsEditor(Context context) {

        initEditor(context);

        return prefsEditor;
    }

    private static void initPrefs(Context context) {

        // Only the first call's context is used; later contexts are ignored once the file is open.
        if (prefs == null) {
            prefs = context.getSharedPreferences("RACEKVCaches", Context.MODE_PRIVATE);
        }
    }

    private static void initEditor(Context context) {
        if (prefsEditor == null) {
            initPrefs(context);

            // initPrefs runs first because the editor is created from prefs.
            prefsEditor = prefs.edit();
        }
    }
}
