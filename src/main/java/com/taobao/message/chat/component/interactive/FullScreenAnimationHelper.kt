/*
 * Holds the configuration and per-page state behind full-screen message animations for one
 * ILottiePlayer. Three configs are read lazily: animation info keyed by animation type, an ordered
 * list of hit rules, and the allowed biz types. Callers first check the biz type and de-duplicate
 * by exposed client id. They then pick the first matching rule with fetchAnimationHitRule and pass
 * its type to considerStartAnimation. That method resolves the type to a local or remote Lottie
 * resource and asks the player to play it, optionally vibrating. Unparseable config falls back to
 * empty or default values, so bad config means no animation rather than an exception.
 */
package com.taobao.message.chat.component.interactive

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.message.chat.component.interactive.data.AnimationHitRule
import com.taobao.message.chat.component.interactive.data.AnimationHitRuleCondition
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.lab.comfrm.util.BeanUtil
import com.taobao.orange.OrangeConfig

class FullScreenAnimationHelper constructor(private val iView: ILottiePlayer) {

    /**
     * Read once per helper on first use, so later config changes are not seen by this instance.
     * Null or malformed JSON becomes an empty object, which makes considerStartAnimation return at
     * its first lookup.
     */
    private val animationInfoConfig by lazy {
        val config = OrangeConfig.getInstance()
                .getConfig("mpm_animation_switch", "fullScreenAnimationInfo", null)
        try {
            JSONObject.parseObject(config)
        } catch (throwable: Throwable) {
            null
        } ?: JSONObject()
    }

    /**
     * Order matters, because fetchAnimationHitRule returns the first rule that matches.
     * Unparseable config leaves an empty list, so no rule ever matches.
     */
    private val ruleList by lazy {
        val config = OrangeConfig.getInstance()
                .getConfig("mpm_animation_switch", "messageMapToAnimationType", null)
        try {
            JSON.parseArray(config, AnimationHitRule::class.java)
        } catch (throwable: Throwable) {
            null
        } ?: ArrayList()
    }


    // 控制消息是否显示对应的动画
    private val bizTypeConfig by lazy {
        // Expected to be a JSON array of biz type strings.
        val config = ConfigCenterManager.getConfigCenterConfig("MsgTriggerAnimationBizTypes", "")
        var bizTypes: List<String>?
        try {
            bizTypes = JSONArray.parseArray(config) as? List<String>
        } catch (throwable: Throwable) {
            bizTypes = null
        }
        // A null, empty or unparseable value falls back to the two default biz types.
        bizTypes.takeIf { !it.isNullOrEmpty() } ?: mutableListOf("10001", "10002")
    }

    // 已曝光过的消息clientId列表
    private val messageClientIdShowArray = mutableListOf<String>()

    /**
     * Linear search over a list that, in this code, is only ever added to.
     */
    fun isMsgAlreadyExposed(clientId: String) = messageClientIdShowArray.contains(clientId)

    /**
     * Empty ids are not recorded, so they never count as exposed.
     */
    fun markMsgExposed(clientId: String) {
        if (clientId.isNotEmpty()) messageClientIdShowArray.add(clientId)
    }

    // 是否启动全屏动画开关，以bizType判断
    fun isFullScreenAnimToggleOn(bizType: String?) = bizTypeConfig.contains(bizType)

    /**
     * Any missing entry along the path from type to animation info ends the call silently.
     */
    fun considerStartAnimation(animationType: String, animationSource: String) {
        val animationData = animationInfoConfig.getJSONObject(animationType) ?: return
        val animationInfo = animationData.getJSONObject("animation") ?: return

        val widgetType = animationInfo.getString("widgetType") ?: return
        val contentMode = animationInfo.getString("contentMode") ?: return

        // shakeMode is read from the type's entry, one level above the animation object.
        val shakeMode = animationData.getBoolean("shakeMode") ?: false

        // Only "lottie" widgets are played, and any other widgetType does nothing.
        when (widgetType) {
            "lottie" -> {
                val mainResource = animationInfo.getJSONObject("mainResource") ?: return
                val subResources = animationInfo.getJSONObject("subResources")
                // A resourceType other than the two handled values plays nothing.
                when (mainResource.getString("resourceType")) {
                    "1" -> { // local: bundle & bundle resource
                        val localFileName = mainResource.getString("localFileName")
                        val localFileBundle = mainResource.getString("localFileBundle")
                        // vibrate if shakeMode is true
                        iView.playLocalLottieAnim(localFileBundle, localFileName, animationSource, contentMode, subResources) {
                            // The vibration lives in the lambda handed to the player, which
                            // decides when it runs.
                            if (shakeMode) iView.vibrate(200)
                        }
                    }
                    "2" -> { // remote : network resource
                        val remoteFileUrl = mainResource.getString("remoteFileUrl")
                        // vibrate if shakeMode is true
                        iView.playRemoteLottieAnim(remoteFileUrl, animationSource, contentMode, subResources) {
                            if (shakeMode) iView.vibrate(200)
                        }
                    }
                }
            }
        }
    }

    /**
     * Rules are tried in config order, and a rule must pass both its time and common conditions.
     * For example, if the first rule's time window excludes the message but the second rule has no
     * conditions, the second rule is returned.
     */
    fun fetchAnimationHitRule(message: JSONObject): AnimationHitRule? {
        ruleList.forEach {
            val timeHit = isHitTimeCondition(it.timeCondition, message)
            if (timeHit && isHitCommonCondition(it.commonCondition, message)) {
                return it
            }
        }
        return null
    }

    private fun isHitTimeCondition(timeCon: AnimationHitRuleCondition?, message: JSONObject): Boolean {
        // A missing time condition always matches, but a present one with no operator never does.
        if (timeCon == null) return true
        val con = timeCon.c ?: return false

        val sendTime = message.getLongValue("sendTime")

        return when (con) {
            // 无限制
            "forever" -> true
            // 消息发送时间是否在2个时间戳之间，t为时间戳数组，秒，[秒时间戳0, 秒时间戳1]
            "inside" -> {
                // "inside" needs t to be exactly two numbers in seconds, converted to
                // milliseconds. For example, [100, 200] matches sendTime 100000 through 200000
                // inclusive.
                val conditions = timeCon.t as? List<*> ?: return false
                if (2 != conditions.size) return false

                val lowerBoundary = (conditions[0] as? Number)?.toLong()?.times(1000) ?: return false
                val upperBoundary = (conditions[1] as? Number)?.toLong()?.times(1000) ?: return false
                ((sendTime >= lowerBoundary) && (sendTime <= upperBoundary))
            }
            // 当前时间时间戳与sendTime之间的时间段与t entry比较，t为具体的秒
            "within" -> {
                // For example, with t = 60, a message sent 30 seconds ago matches, but one sent 90
                // seconds ago does not.
                return (timeCon.t as? Number)?.let {
                    sendTime + it.toLong() * 1000L > System.currentTimeMillis()
                } ?: false
            }

            else -> {
                false
            }
        }
    }

    /**
     * Only strings shaped like "${{key}}" are resolved, by looking up the inner key on the message
     * through BeanUtil. The key is the text between the first three and the last two characters,
     * so "${{a.b}}" gives "a.b". "${{}}" and every other value pass through unchanged.
     */
    private fun decodeValue(message: JSONObject, originV: Any?): Any? {
        var decodeV = originV
        // decode
        if (originV is String && originV.startsWith("\${{") && originV.endsWith("}}")) {
            val keyLength = originV.length - 2 - 3
            if (keyLength > 0) {
                val key = originV.substring(3, originV.length - 2)
                decodeV = BeanUtil.get(message, key)
            }
        }
        return decodeV
    }

    private fun isHitCommonCondition(commonCons: List<AnimationHitRuleCondition>?, message: JSONObject): Boolean {
        // No common conditions means the rule matches.
        if (commonCons.isNullOrEmpty()) return true

        commonCons.forEach {
            val con = it.c
            // A condition with an empty operator is skipped and does not block a match.
            if (con.isNullOrEmpty()) return@forEach

            var v = it.v
            // If either side resolves to null, that condition is skipped rather than failed.
            v = decodeValue(message, v) ?: return@forEach
            var t = it.t
            t = decodeValue(message, t) ?: return@forEach

            when (con) {
                "equal" -> {
                    // Only same-kind pairs (two strings or two numbers) are compared, and any
                    // other pairing does not fail the rule.
                    if (v is String && t is String) {
                        if (v != t) return false
                    } else if (v is Number && t is Number) {
                        if (v != t) return false
                    }
                }
                "contains" -> {
                    // Substring test for strings, membership for lists and key lookup for maps.
                    // Other kinds of v pass.
                    if (v is String && t is String) {
                        if (!v.contains(t)) return false
                    } else if (v is List<*>) {
                        if (!(v as? List<*>)?.contains(t)!!) return false
                    } else if (v is Map<*, *>) {
                        if (!(v as? Map<*, *>)?.containsKey(t)!!) return false
                    }
                }
                "hasPrefix" -> {
                    // Prefix and suffix checks apply only when both sides are strings.
                    if (v is String
                            && t is String
                            && !v.startsWith(t)) {
                        return false
                    }
                }
                "hasSuffix" -> {
                    if (v is String
                            && t is String
                            && !v.endsWith(t)) {
                        return false
                    }
                }
                else -> {
                }
            }

        }

        // Reached when no checked condition failed, and unknown operators count as passing.
        return true
    }

    /**
     * Set by the exposure handler when the first history-window message is handled, so history
     * messages trigger at most one rule lookup per helper.
     */
    var showedForHistoryMsg: Boolean = false

}
