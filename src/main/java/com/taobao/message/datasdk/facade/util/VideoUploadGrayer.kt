/*
 * Decides on each call whether the V2 video upload path is used. It reads the USE_VIDEO_UPLOAD_V2
 * business config as a threshold out of 10000 and passes it to the shared sampling check.
 */
package com.taobao.message.datasdk.facade.util

import android.util.Log

import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.apmmonitor.toolbox.SamplingManager
import com.taobao.message.kit.util.MessageLog

/**
 * used for video upload gray release V1和V2 做灰度
 *
 *
 */
object VideoUploadGrayer {
    private const val USE_VIDEO_UPLOAD_V2 = "USE_VIDEO_UPLOAD_V2"

    const val TAG = "cbq@videoupload"

    @JvmStatic
    fun useVideoUploadV2(): Boolean {
        // Stays 0 when the config is not a number, because the parse failure is caught and only
        // logged.
        var currentMax = 0
        try {
            currentMax = Integer.parseInt(this.getConfig(USE_VIDEO_UPLOAD_V2, "0"))

            // The log reads the value as hundredths of a percent, so 2500 is logged as 25.0%.
            MessageLog.e(TAG, "use useVideoUploadV2 currentMax is " + currentMax + ",and percentage is " + currentMax / 100f + "% ")

        } catch (throwable: Throwable) {
            MessageLog.e(TAG, Log.getStackTraceString(throwable))
        }

        return SamplingManager.getInstance().shouldAct(currentMax, 10000, false)
    }

    private fun getConfig(key: String, def: String): String {
        return ConfigManager.getInstance().configCenter.getBusinessConfig(key, def)
    }

    private fun canGray(): Boolean {


        return true
    }
}
