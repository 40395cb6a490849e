/*
 * Helpers for degraded messages: one logs a degraded message together with the current call stack,
 * the other asks the shared config manager whether rich media is switched on by sampling.
 */
package com.taobao.message.chat.util;

import android.util.Log;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.util.MessageLog;

public class DegradeUtil {

    private static final String TAG = "DegradeView";

    public static void logDegrade(MessageVO messageVO, String tag, Object... extras) {
        try {
            // A fresh Throwable supplies the stack trace, so the log shows the path that led here;
            // any failure while building or writing the line is only printed and never reaches the
            // caller.
            MessageLog.e(TAG, "tag:" + tag + " 消息被降级 " + " message is: messageVO = [" + messageVO + "]" + "called with: " + Log.getStackTraceString(new Throwable()));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isOpenRichMedia(){
        return ConfigurableInfoManager.getInstance().isSamplingRate("mpm_data_switch", "richMediaSwitch", 0L);
    }

}
