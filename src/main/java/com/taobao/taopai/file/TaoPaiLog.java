/*
 * Forwards non-null messages to Logger under the TaoPai tag; null messages are dropped.
 */
package com.taobao.taopai.file;

import com.taobao.taopai.logging.Logger;

public class TaoPaiLog {

    public static final String TAG = "TaoPai";

    public static void log(String msg) {
        if (msg != null)
            Logger.print(TAG, msg);
    }
}
