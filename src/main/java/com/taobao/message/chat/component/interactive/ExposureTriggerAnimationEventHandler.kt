/*
 * Reacts to a message exposure event by deciding whether that message should trigger a full-screen
 * animation. It takes the message from the nested event action and the conversation from the
 * action's own data. On the main thread it then finds the MsgLottieAnimationView in the page
 * activity. From there it hands off to that view's FullScreenAnimationHelper for biz type gating,
 * exposure de-duplication, rule matching and playback. Whether a rule is even looked up depends on
 * the message's sendTime relative to the conversation's read offset and last message time.
 */
package com.taobao.message.chat.component.interactive

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.util.UIHandler
import com.taobao.message.lab.comfrm.core.Action
import com.taobao.message.lab.comfrm.core.ActionDispatcher
import com.taobao.message.lab.comfrm.ext.getObjectFromData
import com.taobao.message.lab.comfrm.inner2.CommandHandler
import com.taobao.message.lab.comfrm.inner2.EventHandler
import com.taobao.message.lab.comfrm.inner2.PageService
import com.taobao.message.lab.comfrm.inner2.ServiceProvider
import com.taobao.message.lab.comfrm.support.UserIdentifier
import com.taobao.message.chat.R

class ExposureTriggerAnimationEventHandler : EventHandler, UserIdentifier {

    /**
     * Set through the UserIdentifier interface.
     */
    private var userIdentifier: String? = null

    override fun identifier(userIdentifier: String?) {
        this.userIdentifier = userIdentifier
    }

    // 业务方可以选择关闭动画功能
    private fun isDowngrade(): Boolean {
        // The default "1" keeps animations on unless the config explicitly returns "0".
        return "0" == ConfigCenterManager.getConfigCenterConfig("fullAnimationSwitch", "1")
    }

    override fun handle(action: Action, dispatcher: ActionDispatcher?, handler: CommandHandler?, provider: ServiceProvider?) {
        if (isDowngrade()) return

        // The event must be an Action stored in the context under "event"; otherwise the handler
        // does nothing.
        val event = action.context.get("event") as? Action ?: return
        val eventJsonObj = getObjectFromData(event, "data", JSONObject::class.java)
        // The message sits at event data -> "data" -> "message", and a missing level at any point
        // ends the handling.
        val message = eventJsonObj?.getJSONObject("data")?.getJSONObject("message") ?: return

        val conversation = getObjectFromData(action, "conversation", JSONObject::class.java) ?: return
        val conversationIdentifier = conversation.getJSONObject("conversationIdentifier")
        val bizType = conversationIdentifier?.getString("bizType")

        // Without a provider, a PageService or its activity, nothing is posted.
        provider?.service(PageService::class.java)?.activity?.let {
            // Runs on the main thread because it looks up and drives views.
            UIHandler.postMain {
                val animationView = it.findViewById<View>(R.id.mp_chat_interactive)
                (animationView as? MsgLottieAnimationView)?.let { view ->
                    view.animationHelper?.let {
                        when {
                            // A biz type missing from the helper's allowed list gets no animation.
                            !it.isFullScreenAnimToggleOn(bizType) -> {
                            }
                            else -> {
                                // 1. 消息exposure展现去重
                                val exposureMsgClientId = message.getJSONObject("code")?.getString("clientId") ?: ""
                                // This return exits only the posted lambda.
                                if (it.isMsgAlreadyExposed(exposureMsgClientId)) return@postMain

                                // 标记消息已show
                                it.markMsgExposed(exposureMsgClientId)

                                // 2. 处理动画显示时机
                                val latestReadTime = conversation.getJSONObject("conversationContent")?.getLongValue("readOffsetTime") ?: 0
                                // Both times default to 0 when the conversation content or summary
                                // is missing, which makes every positive sendTime count as newer
                                // than the last message.
                                val latestMsgTime = conversation.getJSONObject("conversationContent")?.getJSONObject("lastMessageSummary")?.getLongValue("sendTime") ?: 0
                                val thisMsgTime = message.getLongValue("sendTime")

                                // Example: readOffsetTime 1000 and last sendTime 5000. A message
                                // at 3000 (or at exactly 5000) falls in the history window. A
                                // message at 6000 counts as real-time. A message at 500 matches
                                // neither case and yields null.
                                val animationHitRule =
                                        when {
                                            // 2.1 已读时间之后、最后一条消息之前的历史消息，只触发一次
                                            latestReadTime + 1 <= thisMsgTime && latestMsgTime + 1 > thisMsgTime -> {
                                                if (!it.showedForHistoryMsg) {
                                                    // The flag is set before the lookup, so later
                                                    // history messages are skipped even when this one
                                                    // matches no rule.
                                                    it.showedForHistoryMsg = true

                                                    // Only the first history-window message seen by this
                                                    // helper ever reaches rule matching.
                                                    it.fetchAnimationHitRule(message)
                                                } else {
                                                    null
                                                }
                                            }

                                            // 2.2 未阅读及未拉取历史消息时机，实时消息到达
                                            thisMsgTime > latestMsgTime -> {
                                                it.fetchAnimationHitRule(message)
                                            }

                                            else -> null
                                        }

                                // 3. 播放动画
                                animationHitRule?.let { rule ->
                                    if (!rule.animationType.isNullOrEmpty()) {
                                        // A rule without an animationType plays nothing, and a
                                        // missing source is reported as "unknown".
                                        it.considerStartAnimation(rule.animationType!!,
                                                rule.animationSource ?: "unknown")
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
