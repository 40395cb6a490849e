/*
 * Maps the MTOP response value into the app's ResourceFetcherDataWithCache, ResourceFetcherItem
 * and FatigueRule models. convertResourceFetcherDataWithCache is the entry point. It converts the
 * top-level fatigue rules and the resource list, whose items carry their own rules, and stamps the
 * current time as fetchTime for the freshness check in ResourceFetcher.
 */
package com.taobao.message.x.decoration.inputmenu.resourcefetcher

import com.taobao.message.kit.util.TimeStamp
import com.taobao.message.x.decoration.inputmenu.fatigue.model.FatiguePeriodBehavior
import com.taobao.message.x.decoration.inputmenu.fatigue.model.FatiguePeriodEntity
import com.taobao.message.x.decoration.inputmenu.fatigue.model.FatiguePeriodTarget
import com.taobao.message.x.decoration.inputmenu.fatigue.model.FatiguePeriodType
import com.taobao.message.x.decoration.inputmenu.fatigue.model.FatigueRule
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.mtop.data.MtopFatigueRule
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.mtop.data.MtopResource
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.mtop.data.MtopResponseValue

class ResourceFetcherConvert {

    /**
     * A null list stays null. Each rule's strings become enums, and unknown values fall back to a
     * default instead of failing.
     */
    private fun convertFatigueList(fatigueList: List<MtopFatigueRule>?): List<FatigueRule>? {
        return fatigueList?.map {
            // Behavior, entity and target each have only one mapped value, so any string,
            // including null, yields EXPOSURE, CUSTOM and USER.
            val periodBehavior = when(it.periodBehavior){
                "EXPOSURE" -> FatiguePeriodBehavior.EXPOSURE
                else -> FatiguePeriodBehavior.EXPOSURE
            }
            val periodEntity = when(it.periodEntity){
                "CUSTOM" -> FatiguePeriodEntity.CUSTOM
                else -> FatiguePeriodEntity.CUSTOM
            }
            val periodTarget = when(it.periodTarget){
                "USER" -> FatiguePeriodTarget.USER
                else -> FatiguePeriodTarget.USER
            }
            // Only DAY, WEEK and MONTH are recognized; anything else, such as "MINUTE" or null,
            // becomes DAY. Rules converted here therefore never use the minute counter in
            // ResourceFatigueManager.
            val periodType = when(it.periodType){
                "DAY" -> FatiguePeriodType.DAY
                "WEEK" -> FatiguePeriodType.WEEK
                "MONTH" -> FatiguePeriodType.MONTH
                else -> FatiguePeriodType.DAY
            }
            // Arguments are positional, so their order must match FatigueRule's constructor.
            FatigueRule(
                it.enabled,
                it.fatigueKey,
                it.frequency,
                it.period,
                periodBehavior,
                periodEntity,
                periodTarget,
                periodType
            )
        }
    }

    /**
     * A null resource list becomes an empty list rather than null. tips is optional, leaving
     * showTime and tipsContent null when it is absent.
     */
    private fun convertResourceFetcherItem(resourceList: List<MtopResource>?): List<ResourceFetcherItem>{
        return resourceList?.map {
            val liveData = it.bizData.liveData
            val content = liveData.content
            val iconUrl = liveData.iconUrl
            val actionType = liveData.actionType
            val actionValue = liveData.actionValue
            val showTime = liveData.tips?.showTime
            val tipsContent = liveData.tips?.content
            ResourceFetcherItem(
                content,
                iconUrl,
                actionType,
                actionValue,
                showTime,
                tipsContent,
                convertFatigueList(it.fatigueRuleList))
        } ?: ArrayList()
    }

    /**
     * fetchTime is the moment of conversion, so a response that ResourceFetcher saves afterwards
     * starts its freshness window here rather than at save time.
     */
    fun convertResourceFetcherDataWithCache(value: MtopResponseValue): ResourceFetcherDataWithCache{
        return ResourceFetcherDataWithCache(
            value.containerCode,
            convertFatigueList(value.fatigueRuleList),
            convertResourceFetcherItem(value.resourceList),
            value.cacheTime,
            TimeStamp.getCurrentTimeStamp()
        )
    }
}
