/*
 * Counts how often resources are exposed in each calendar period and decides whether a fatigue
 * limit has been reached. It stores one LocalExposureConfig per fatigue key as JSON in a
 * shared-preferences file. Both public methods reload that config, pick the minute, day, week or
 * month counter for each enabled FatigueRule by its periodType, and compare the counter's stored
 * period index with the current Calendar value. A counter whose index differs from the current one
 * counts as zero when checked and restarts at 1 when incremented; incFatigue is the only writer.
 */
package com.taobao.message.x.decoration.inputmenu.fatigue

import com.alibaba.fastjson.JSON
import com.taobao.message.kit.util.SharedPreferencesUtil
import com.taobao.message.x.decoration.inputmenu.fatigue.model.FatiguePeriodType
import com.taobao.message.x.decoration.inputmenu.fatigue.model.FatigueRule
import com.taobao.message.x.decoration.inputmenu.fatigue.model.local.LocalExposureConfig
import com.taobao.message.x.decoration.inputmenu.fatigue.model.local.LocalExposureItem
import java.util.Calendar

object ResourceFatigueManager {

    /**
     * Shared-preferences file holding one JSON-encoded LocalExposureConfig per fatigue key.
     */
    const val FATIGUE_SP_FILE_NAME = "ResourceFatigue_sp_file"
    const val TAG = "ResourceFatigueManager"

    /**
     * Returns true if any enabled rule that has a stored counter has reached its limit; a later
     * rule under its limit does not override an earlier one that hit it.
     */
    fun isFatigue(fatigueList: List<FatigueRule>, fatigueKey: String): Boolean{
        // The config is read again on every call, so the check reflects whatever incFatigue last
        // saved for this key.
        val localConfig = getLocalExposureConfig(fatigueKey)
        // Calendar gives MINUTE as the minute within the hour (0 to 59), DAY_OF_YEAR and
        // WEEK_OF_YEAR within the year, and MONTH zero-based, with January as 0.
        val calendar = Calendar.getInstance()
        val curMinuteIndex = calendar.get(Calendar.MINUTE)
        val curDayIndex = calendar.get(Calendar.DAY_OF_YEAR)
        val curWeekIndex = calendar.get(Calendar.WEEK_OF_YEAR)
        val curMonthIndex = calendar.get(Calendar.MONTH)
        var isFatigue = false
        fatigueList.forEach {
            if(!it.enable){
                return@forEach
            }
            var curPeriodIndex = 0
            var curExposureItem: LocalExposureItem? = null
            when(it.periodType){
                FatiguePeriodType.MINUTE -> {
                    curPeriodIndex = curMinuteIndex
                    curExposureItem = localConfig.minute
                }
                FatiguePeriodType.DAY -> {
                    curPeriodIndex = curDayIndex
                    curExposureItem = localConfig.day
                }
                FatiguePeriodType.WEEK -> {
                    curPeriodIndex = curWeekIndex
                    curExposureItem = localConfig.week
                }
                FatiguePeriodType.MONTH -> {
                    curPeriodIndex = curMonthIndex
                    curExposureItem = localConfig.month
                }
                else -> {
                    curPeriodIndex = curDayIndex
                    curExposureItem = localConfig.day
                }
            }
            // A rule whose counter was never written is skipped. A counter from an earlier period
            // counts as 0: a stored day index of 120 with count 3, checked on day 121, gives 0, so
            // a rule with frequency 1 is not fatigued.
            curExposureItem?.apply {
                val curCount = if(curPeriodIndex == index){count}else{0}
                isFatigue = isFatigue || (curCount >= it.frequency)
            }
        }
        return isFatigue
    }

    fun incFatigue(fatigueKey: String, fatigueList: List<FatigueRule>){
        val localConfig = getLocalExposureConfig(fatigueKey)
        val calendar = Calendar.getInstance()
        val curMinuteIndex = calendar.get(Calendar.MINUTE)
        val curDayIndex = calendar.get(Calendar.DAY_OF_YEAR)
        val curWeekIndex = calendar.get(Calendar.WEEK_OF_YEAR)
        val curMonthIndex = calendar.get(Calendar.MONTH)
        fatigueList.forEach {
            if(!it.enable){
                return@forEach
            }
            it.periodType ?: return@forEach
            when(it.periodType){
                FatiguePeriodType.MINUTE -> {
                    val item = localConfig.minute
                    // The first exposure creates the counter at 1. Otherwise a matching index adds
                    // one, and a different index restarts the counter at 1; the day, week and
                    // month branches repeat this.
                    if(item == null){
                        localConfig.minute = LocalExposureItem(curMinuteIndex, 1)
                    }else{
                        if(item.index == curMinuteIndex){
                            item.count += 1;
                        }else{
                            item.index = curMinuteIndex
                            item.count = 1
                        }
                    }
                }
                FatiguePeriodType.DAY -> {
                    val item = localConfig.day
                    if(item == null){
                        localConfig.day = LocalExposureItem(curDayIndex, 1)
                    }else{
                        // Example: stored index 120 with count 2 becomes count 3 on day 120, and
                        // becomes index 121 with count 1 on day 121.
                        if(item.index == curDayIndex){
                            item.count += 1;
                        }else{
                            item.index = curDayIndex
                            item.count = 1
                        }
                    }
                }
                FatiguePeriodType.WEEK -> {
                    val item = localConfig.week
                    if(item == null){
                        localConfig.week = LocalExposureItem(curWeekIndex, 1)
                    }else{
                        if(item.index == curWeekIndex){
                            item.count += 1;
                        }else{
                            item.index = curWeekIndex
                            item.count = 1
                        }
                    }
                }
                FatiguePeriodType.MONTH -> {
                    val item = localConfig.month
                    if(item == null){
                        localConfig.month = LocalExposureItem(curMonthIndex, 1)
                    }else{
                        if(item.index == curMonthIndex){
                            item.count += 1;
                        }else{
                            item.index = curMonthIndex
                            item.count = 1
                        }
                    }
                }
            }
        }
        // The whole config, including counters that no rule touched, is written back under the key
        // as one JSON string.
        SharedPreferencesUtil.addStringSharedPreference(
            FATIGUE_SP_FILE_NAME,
            fatigueKey,
            JSON.toJSONString(localConfig))
    }

    /**
     * Falls back to a default LocalExposureConfig when reading or parsing throws. The exception is
     * swallowed, so callers get a non-null config either way.
     */
    private fun getLocalExposureConfig(fatigueKey: String): LocalExposureConfig{
        var localConfig = LocalExposureConfig()
        try {
            val localData = SharedPreferencesUtil.getStringSharedPreference(
                FATIGUE_SP_FILE_NAME,
                fatigueKey
            )
            localConfig = JSON.parseObject(localData, LocalExposureConfig::class.java)
        } catch (e: Exception) {
        }
        return localConfig
    }

}
