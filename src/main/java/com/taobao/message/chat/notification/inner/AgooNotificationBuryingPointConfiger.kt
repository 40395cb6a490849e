/*
 * Reads a business config switch that decides whether the new Agoo notification burying point is
 * used. The switch is on only when the value equals "1", and "1" is also passed as the default
 * value.
 */
package com.taobao.message.chat.notification.inner

import com.taobao.message.kit.ConfigManager

object AgooNotificationBuryingPointConfiger {
    const val TAG = "cbq@notification"

    private const val USE_NEW_AGOO_NOTIFICATION_BURYING_POINT = "use_new_agoo_notification_burying_point"

    @JvmStatic
    fun useNewBuryingPoint(): Boolean{
        return "1" == getConfig(USE_NEW_AGOO_NOTIFICATION_BURYING_POINT, "1")
    }

    private fun getConfig(key: String, defaultValue: String) : String{
        return ConfigManager.getInstance().configCenter.getBusinessConfig(key, defaultValue)
    }
}
