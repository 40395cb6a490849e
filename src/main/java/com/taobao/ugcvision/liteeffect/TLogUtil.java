/*
 * Sends this module's log lines to TLog under the module name, each tagged as pageName.tag;
 * commitInfo logs at debug level. If the TLog call throws, each method writes a failure note to
 * the Android log and then repeats the message through the gpuviewx Log, with the text appended
 * after a colon.
 */
package com.taobao.ugcvision.liteeffect;

import android.util.Log;

import com.taobao.tao.log.TLog;

public final class TLogUtil {

    public static final String MODULE_NAME = "LiteEffect";

    /**
     * A null throwable is handed to TLog as is; only the fallback path turns it into an empty
     * message.
     */
    public static void commitError(String pageName, String tag, Throwable t) {
        try {
            TLog.loge(MODULE_NAME, pageName + "." + tag, t);
        } catch (Throwable throwable) {
            Log.e("LiteEffect_TLogUtil", "commitError failed");
            com.taobao.gpuviewx.Log.e(MODULE_NAME, 
                    pageName + "." + tag + ":" + (t == null ? "" : t.getMessage()));
        }
    }

    public static void commitError(String pageName, String tag, String errMsg) {
        try {
            TLog.loge(MODULE_NAME, pageName + "." + tag, errMsg);
        } catch (Throwable throwable) {
            Log.e("LiteEffect_TLogUtil", "commitError failed");
            com.taobao.gpuviewx.Log.e(MODULE_NAME, pageName + "." + tag + ":" + errMsg);
        }
    }

    public static void commitInfo(String pageName, String tag, String infoMsg) {
        try {
            TLog.logd(MODULE_NAME, pageName + "." + tag, infoMsg);
        } catch (Throwable throwable) {
            Log.e("LiteEffect_TLogUtil", "commitInfo failed");
            com.taobao.gpuviewx.Log.d(MODULE_NAME, pageName + "." + tag + ":" + infoMsg);
        }
    }
}
