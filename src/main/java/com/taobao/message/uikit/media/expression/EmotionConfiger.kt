/*
 * Decides whether to use the V2 system emotions by first checking that the SystemEmotionV2 class
 * can be loaded, then reading a sampling threshold out of 10000 from the config center for
 * SamplingManager.
 */
package com.taobao.message.uikit.media.expression

import android.util.Log
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.apmmonitor.toolbox.SamplingManager
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.uibiz.system.emotion.SystemEmotionV2

object EmotionConfiger {

    const val TAG = "cbq@emotion"
    private const val USE_EMOTION_V2 = "USE_EMOTION_V3"

    /**
     * 按配置的采样比例决定是否使用表情V2
     * 没有 SystemEmotionV2 时使用表情V1
     */
    fun useEmotionV2(): Boolean {
        var currentMax = 0
        try {
            val def = "0"
            if (!haveSystemEmotionV2()) {
                MessageLog.e(TAG, "no system_emotion_v2 assets! use v1")
                return false
            }
            // With nothing configured the threshold is 0; a value of 2500 is logged as 25.0%, and
            // a non-numeric value throws and leaves currentMax at 0.
            currentMax = getConfig(USE_EMOTION_V2, def).toInt()
            MessageLog.e(
                TAG,
                "use system_emotion_v2 currentMax is $currentMax,and percentage is ${currentMax / 100f}% "
            )
        } catch (t: Throwable) {
            MessageLog.e(TAG, Log.getStackTraceString(t))
        }
        return SamplingManager.getInstance().shouldAct(currentMax, 10000, false)
    }

    private fun haveSystemEmotionV2() = try {
        // Touching the class literal throws if the class is absent at runtime, and the catch turns
        // that into false.
        SystemEmotionV2::class.java
        true
    } catch (t: Throwable) {
        false
    }

    private fun getConfig(key: String, def: String): String {
        return ConfigManager.getInstance().configCenter.getDataConfig(key, def)
    }

}
