/*
 * Resolves a sort weight for an expression package by roamId: a config-center value stored under
 * roamId plus "_sortWeight" overrides a default registered through addDefaultSortWeight, and 0 is
 * used when neither exists or roamId is null.
 */
package com.taobao.message.chat.component.expression.helper

import com.taobao.message.kit.config.ConfigCenterManager
import java.util.concurrent.ConcurrentHashMap

class EmotionPkgSortWeightFetcherFacade : IEmotionPkgSortWeightFetcher {

    private val defaultSortWeightMap: ConcurrentHashMap<String, Int> by lazy { ConcurrentHashMap<String, Int> () }

    override fun addDefaultSortWeight(roamId: String, weight: Int) {
        defaultSortWeightMap[roamId] = weight
    }

    override fun removeDefaultSortWeight(roamId: String) {
        defaultSortWeightMap.remove(roamId)
    }

    override fun getSortWeightByRoamId(roamId: String?): Int {
        if (roamId == null) {
            return 0
        }

        var sortWeight = defaultSortWeightMap[roamId] ?: 0

        val tempData = com.taobao.message.kit.config.ConfigCenterManager.getDataConfig(roamId + "_sortWeight", null)
        if (tempData != null && tempData.isNotEmpty()) {
            try {
                // A non-numeric config value is swallowed and the default kept; e.g. default 5
                // with config "12" gives 12, with "abc" gives 5.
                sortWeight = tempData.toInt()
            } catch (ex : Throwable) {}
        }

        return sortWeight
    }

}
