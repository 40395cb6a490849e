/*
 * Reads string switches from the "mpm_data_switch" config namespace and turns them into booleans.
 * The degrade checks are true only for the exact value "1". The version checks are true only when
 * the configured integer is higher than the local layout version.
 */
package com.taobao.message.container.config.switch_

import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.kit.ConfigManager

object SwitchHelper {

    fun isDegradeA(): Boolean{
        val degradeFlag = getConfigInfo("degradeBaseServerConfig", "0")
        return "1" == degradeFlag
    }

    fun isDegradeD(): Boolean{
        val degradeFlag = getConfigInfo("degradeChatServerConfig", "0")
        return "1" == degradeFlag
    }

    fun isExpireVersion(model: ResourceModel): Boolean{
        // The default is the model's own version, so an absent key compares equal and gives false;
        // e.g. version 3 with configured "5" gives true.
        val data = getConfigInfo("PageLayout_${model.identity}", model.version.toString())
        return try {
            // A null provider makes data null and the !! throws; that and a non-numeric value both
            // end in the catch as false.
            model.version < data?.toInt()!!
        } catch (e: Exception) {
            false
        }

    }

    fun isForceExpireVersion(model: ResourceModel): Boolean{
        val data = getConfigInfo("PageLayout_Force_${model.identity}", model.version.toString())
        return try {
            model.version < data?.toInt()!!
        } catch (e: Exception) {
            false
        }

    }

    fun isExpireVersion(configIdentity: String, version: Int): Boolean{
        val data = getConfigInfo("PageLayout_$configIdentity", version.toString())
        return try {
            version < data?.toInt()!!
        } catch (e: Exception) {
            false
        }

    }

    private fun getConfigInfo(key: String, defaultValue: String): String?{
        return ConfigManager.getInstance().configurableInfoProvider?.getConfig("mpm_data_switch", key, defaultValue)
    }
}
