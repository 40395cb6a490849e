/*
 * Decides whether to use the V2 notification path by reading a sampling threshold from the config
 * center and handing it to SamplingManager on a scale of 10000.
 */
package com.taobao.message.chat.notification.inner

import android.util.Log
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.apmmonitor.toolbox.SamplingManager
import com.taobao.message.kit.util.MessageLog

object AgooNotificationConfiger {

    const val TAG = "cbq@notification"
    private const val USE_AGOO_NOTIFICATION_V2 = "USE_AGOO_NOTIFICATION_V2"

    /**
     * 按配置的采样比例决定是否使用通知V2
     */
    fun useNotificationV2(): Boolean {
        var currentMax = 0
        try {
            val def = "10000"
            // The default of 10000 equals the scale, so with nothing configured the full range is
            // used; a non-numeric value throws and leaves currentMax at 0.
            currentMax = getConfig(USE_AGOO_NOTIFICATION_V2, def).toInt()
            MessageLog.e(
                TAG,
                "use agooNotificationV2 currentMax is $currentMax,and percentage is ${currentMax / 100f}% "
            )
        } catch (t: Throwable) {
            MessageLog.e(TAG, Log.getStackTraceString(t))
        }
        return SamplingManager.getInstance().shouldAct(currentMax, 10000, false)
    }


    private fun getConfig(key: String, def: String): String {
        return ConfigManager.getInstance().configCenter.getDataConfig(key, def)
    }

}
