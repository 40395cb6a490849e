/*
 * Sends tracking events through TBS on the fixed page "Page_LiteEffect" and builds the key=value
 * strings passed as event arguments; for example, getDurationStr(250) gives "duration=250".
 */
package com.taobao.ugcvision.liteeffect;

import com.taobao.gpuviewx.Log;
import com.taobao.statistic.TBS;

public final class UTUtil {

    /**
     * Any Throwable is caught and logged, so a failed report never reaches the caller.
     */
    public static void commit(String methodName, String ... args) {
        try {
            TBS.Ext.commitEvent("Page_LiteEffect", 19999, methodName, null, null, args);
        } catch (Throwable t) {
            Log.e("UTUtil", "UT commit fail");
        }
    }

    public static String getDurationStr(long duration) {
        return "duration=" + duration;
    }

    public static String getMsgStr(String msg) {
        return "msg=" + msg;
    }

    public static String getCancelStr(boolean isCancel) {
        return "cancel=" + isCancel;
    }

    public static String getTypeStr(String type) {
        return "type=" + type;
    }
}
