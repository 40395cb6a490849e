package com.taobao.android.dinamicx.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * DinamicX's log: the messages of one call are joined into one line under the tag.
 */
public class DXLog {

    public static void error(String tag, String... msgs) {
        Log.e(tag, msgs == null ? "" : TextUtils.join(" ", msgs));
    }
}
