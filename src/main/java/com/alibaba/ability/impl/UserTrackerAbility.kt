/*
 * Bridges the ability framework's execute calls to UT analytics tracking. execute picks a method
 * by api name, wraps the raw parameter map in the matching param class, and hands control to that
 * method. Each method either sends a hit through the default tracker, updates page state on it, or
 * reads an SPM value back through the callback. commit and the public commitut both go through the
 * private commitut, which chooses a sending path by the type string. Every api method other than
 * execute returns FinishResult(null); failures surface only from execute, as apiNotFound or a
 * "500" ErrorResult.
 */
package com.alibaba.ability.impl

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.alibaba.ability.IAbility
import com.alibaba.ability.callback.AbilityCallback
import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.ExecuteResult
import com.alibaba.ability.result.FinishResult
import com.alibaba.fastjson.JSONObject
import com.taobao.statistic.CT
import com.taobao.statistic.TBS
import com.ut.mini.UTAnalytics
import com.ut.mini.UTHitBuilders
import com.ut.mini.internal.UTOriginalCustomHitBuilder

/**
 * Ability扩展点, 基于Ability的实现. 用于提供 标准UT 的埋点能力。
 */
class UserTrackerAbility : IAbility {
    /**
     * Type strings matched by the private commitut. The custom path is chosen by "other", not
     * "custom", and CLICK is also passed as the hit name for clickWithPageName.
     */
    private val CLICK = "click"
    private val ENTER = "enter"
    private val EXPOSE = "expose"
    private val UPDATE_NEXT_PROP = "updateNextProp"
    private val CUSTOM = "other"
    private val CLICK_WITH_PAGENAME = "clickWithPageName"

    /**
     * Routes on type by exact string equality. A type matching none of the six, including the
     * empty string commit passes for a missing type, sends nothing and raises no error. Example:
     * type "expose" with eventId -1 goes to expose, which sends with event id 2201.
     */
    private fun commitut(context: Context?, type: String?, eventId: Int, pageName: String?, comName: String?, arg1: String?, arg2: String?, arg3: String?, params: Map<String, String>?) {
        if (type == CLICK) {
            click(pageName, comName, params)
        } else if (type == EXPOSE) {
            // eventId and arg1..arg3 reach only the expose and custom paths; the click and enter
            // paths ignore them.
            expose(pageName, eventId, arg1, arg2, arg3, params)
        } else if (type == ENTER) {
            // comName is passed in the extraData slot, so on the enter path it is treated as the
            // page URL.
            enter(context, pageName, comName, params)
        } else if (type == CUSTOM) {
            custom(pageName, arg1, params)
        } else if (type == UPDATE_NEXT_PROP) {
            updateNextProp(params)
        } else if (type == CLICK_WITH_PAGENAME) {
            clickWithPageName(pageName, CLICK, comName, params)
        }
    }

    /**
     * Without a component name no hit is sent. When the page name is empty, as it is whenever
     * commit got no pageName, the single-argument control builder is used instead.
     */
    private fun click(name: String?, componentName: String?, params: Map<String, String>?) {
        if (TextUtils.isEmpty(componentName)) {
            return
        }
        val build = if (!TextUtils.isEmpty(name)) {
            UTHitBuilders.UTControlHitBuilder(
                name,
                componentName
            ) // 第一个参数是本页面的page名字，第二个参数是控件的名字。
        } else {
            UTHitBuilders.UTControlHitBuilder(componentName)
        }
        build.setProperties(params)
        UTAnalytics.getInstance().defaultTracker.send(build.build())
    }

    /**
     * Sets the page name, then the page properties, then the page URL parsed from extraData, but
     * the URL only when extraData is non-empty. No hit is sent here.
     */
    private fun enter(context: Context?, name: String?, extraData: String?, params: Map<String, String>?) {
        UTAnalytics.getInstance().defaultTracker.updatePageName(context, name)
        UTAnalytics.getInstance().defaultTracker.updatePageProperties(context, params)
        if (!TextUtils.isEmpty(extraData)) {
            UTAnalytics.getInstance().defaultTracker.updatePageUrl(context, Uri.parse(extraData))
        }
    }

    private fun expose(pageName: String?, eventId: Int, arg1: String?, arg2: String?, arg3: String?, params: Map<String, String>?) {
        var eventId = eventId
        // Any negative id becomes 2201, including the -1 that the param classes use for a missing
        // eventId.
        if (eventId < 0) {
            eventId = 2201 // 未指定 eventId 时使用 2201
        }
        val build = UTOriginalCustomHitBuilder(pageName, eventId, arg1, arg2, arg3, params)
        UTAnalytics.getInstance().defaultTracker.send(build.build())
    }

    private fun custom(pageName: String?, eventName: String?, params: Map<String, String>?) {
        // The event name comes from arg1 on both the commitut and commitEvent paths.
        val build = UTHitBuilders.UTCustomHitBuilder(eventName)
        build.setEventPage(pageName)
        build.setProperties(params)
        UTAnalytics.getInstance().defaultTracker.send(build.build())
    }

    private fun updateNextProp(params: Map<String, String>?) {
        UTAnalytics.getInstance().defaultTracker.updateNextPageProperties(params)
    }

    /**
     * Every argument must be non-null, so a call without a params map records nothing.
     */
    private fun clickWithPageName(pageName: String?, hitName: String?, ctrlName: String?, params: Map<String, String>?) {
        if (pageName == null || hitName == null || ctrlName == null || params == null) {
            return
        }

        try { // 异常捕获
            // Flattens params into "key=value," pairs in map iteration order, with a trailing
            // comma. For example, {a=1, b=2} gives "a=1,b=2,".
            val bf = StringBuffer()
            for (entry in params.entries) {
                bf.append(entry.key).append("=").append(entry.value).append(",")
            }
            TBS.Adv.ctrlClickedOnPage(pageName, CT.Button, ctrlName, bf.toString())
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Fixes eventId at -1 and arg1..arg3 at "". As a result, an expose through commit always uses
     * id 2201, and an "other" event gets an empty event name.
     */
    fun commit(context: IAbilityContext, params: UserTrackerCommitParam): ExecuteResult {
        commitut(
            context.env?.context,
            params.type ?: "",
            -1,
            params.pageName ?: "",
            params.comName ?: "",
            "",
            "",
            "",
            params.params
        )
        return FinishResult(null)
    }

    /**
     * Unlike commit, passes the caller's eventId and arg1..arg3 through unchanged. Null type, page
     * and component names become "".
     */
    fun commitut(context: IAbilityContext, params: UserTrackerCommitutParam): ExecuteResult {
        commitut(
            context.env?.context,
            params.type ?: "",
            params.eventId,
            params.pageName ?: "",
            params.comName ?: "",
            params.arg1,
            params.arg2,
            params.arg3,
            params.params
        )
        return FinishResult(null)
    }

    /**
     * Sends a custom hit directly, with no type check; the event name is arg1.
     */
    fun commitEvent(context: IAbilityContext, params: UserTrackerCommitEventParam): ExecuteResult {
        custom(
            params.pageName,
            params.arg1,
            params.params
        )
        return FinishResult(null)
    }

    /**
     * Passes eventId as given, without the 2201 substitution that expose applies to negative
     * values, so a missing eventId reaches the builder as -1.
     */
    fun customAdvance(context: IAbilityContext, params: UserTrackerCustomAdvanceParam): ExecuteResult {
        val build = UTOriginalCustomHitBuilder(
            params.pageName,
            params.eventId,
            params.arg1,
            params.arg2,
            params.arg3,
            params.params
        )
        UTAnalytics.getInstance().defaultTracker.send(build.build())
        return FinishResult(null)
    }

    fun pageAppear(context: IAbilityContext): ExecuteResult {
        UTAnalytics.getInstance().defaultTracker.pageAppearDonotSkip(context.env?.context)
        return FinishResult(null)
    }

    fun pageDisAppear(context: IAbilityContext): ExecuteResult {
        UTAnalytics.getInstance().defaultTracker.pageDisAppear(context.env?.context)
        return FinishResult(null)
    }

    fun updateNextPageUtparam(context: IAbilityContext, params: UserTrackerUpdateNextPageUtParam): ExecuteResult {
        UTAnalytics.getInstance().defaultTracker.updateNextPageUtparam(params.pageUtparam)
        return FinishResult(null)
    }

    fun updatePageUtparam(context: IAbilityContext, params: UserTrackerUpdatePageUtParam): ExecuteResult {
        UTAnalytics.getInstance().defaultTracker.updatePageUtparam(context.env?.context, params.pageUtparam)
        return FinishResult(null)
    }

    fun skipPage(context: IAbilityContext): ExecuteResult {
        UTAnalytics.getInstance().defaultTracker.skipPage(context.env?.context)
        return FinishResult(null)
    }

    fun getPageSpmUrl(context: IAbilityContext, callback: AbilityCallback): ExecuteResult {
        // SPM values are read only when the context is an Activity; any other or null context
        // yields "".
        val spmUrl: String = if (context.env?.context is Activity) {
            UTAnalytics.getInstance().defaultTracker.getPageSpmUrl(
                context.env?.context as Activity
            )
        } else {
            ""
        }

        val result = JSONObject(1)
        result.put("spmUrl", spmUrl)
        // The value is delivered through the callback before this method returns; the returned
        // FinishResult carries no data.
        callback.finishCallback(FinishResult(data = result))
        return FinishResult(null)
    }

    fun getPageSpmPre(context: IAbilityContext, callback: AbilityCallback): ExecuteResult {
        val spmPre: String = if (context.env?.context is Activity) {
            UTAnalytics.getInstance().defaultTracker.getPageSpmPre(
                context.env?.context as Activity
            )
        } else {
            ""
        }

        val result = JSONObject(1)
        result.put("spmPre", spmPre)
        callback.finishCallback(FinishResult(data = result))
        return FinishResult(null)
    }

    /**
     * Ability 接口实现
     *
     * @param api     Api名称
     * @param context Ability 执行时的上下文
     * @param params  Ability 输入的参数
     * @return 执行结果
     */
    override fun execute(
        api: String,
        context: IAbilityContext,
        params: Map<String, Any?>,
        callback: AbilityCallback
    ): ExecuteResult {
        // Parameter parsing runs inside the try, so exceptions thrown by the param constructors
        // also become the "500" result.
        try {
            when (api) {
                "commit" -> return commit(context, UserTrackerCommitParam(params))
                "commitut" -> return commitut(context, UserTrackerCommitutParam(params))
                "commitEvent" -> return commitEvent(context, UserTrackerCommitEventParam(params))
                "customAdvance" -> return customAdvance(
                    context,
                    UserTrackerCustomAdvanceParam(params)
                )
                "pageAppear" -> return pageAppear(context)
                "pageDisAppear" -> return pageDisAppear(context)
                "updateNextPageUtparam" -> return updateNextPageUtparam(context, UserTrackerUpdateNextPageUtParam(params))
                "updatePageUtparam" -> return updatePageUtparam(context, UserTrackerUpdatePageUtParam(params))
                "skipPage" -> return skipPage(context)
                "getPageSpmUrl" -> return getPageSpmUrl(context, callback)
                "getPageSpmPre" -> return getPageSpmPre(context, callback)
                else -> {
                }
            }
            // Reached only when no branch matched, since every matching branch returns.
            return ErrorResult.StandardError.apiNotFound("api $api not found")
        } catch (e: Throwable) {
            // The message falls back to "" when the throwable has none.
            return ErrorResult("500", e.message ?: "")
        }
    }
}
