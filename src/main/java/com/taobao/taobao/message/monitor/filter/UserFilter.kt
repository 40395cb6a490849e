/*
 * Loads a user-id whitelist once, when the object is first used, from a JSON array in config, and
 * answers exact-match lookups against it.
 */
package com.taobao.taobao.message.monitor.filter

import android.util.Log
import com.alibaba.fastjson.JSON
import com.taobao.message.kit.ConfigurableInfoManager
import com.taobao.message.kit.util.MessageLog

object UserFilter {
    private val whiteList: MutableList<String?> = ArrayList()
    init {
        try {
            val whiteListConfig = ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch","monitor_message_white_list_uid",null) as String?
            val whiteListArray = JSON.parseArray(whiteListConfig, String::class.java)
            // A null parse result or any exception leaves the list empty, so no user is
            // whitelisted.
            if (whiteListArray != null) {
                whiteList.addAll(whiteListArray)
            }
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
        }
    }

    fun isWhiteListed(userId: String): Boolean {
        return whiteList.contains(userId)
    }
}
