/*
 * Keeps a most-recently-used list of emoji in shared preferences as a JSON array of ExpressionVO,
 * at most seven entries, newest first. saveToRecentEmoji reads the list through
 * fetchRecentEmojiList, moves or inserts the chosen emoji at index 0 and writes the whole list
 * back. Both entry points return early when a config downgrade switch is on or the business types
 * are not the plain IM case.
 */
package com.taobao.message.chat.component.expression.model

import com.alibaba.fastjson.JSONObject
import com.taobao.message.chat.component.expression.base.ExpressionVO
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.SharedPreferencesUtil
import com.taobao.message.uikit.media.expression.ExpressionTable

object RecenterEmojiHelper {

    private const val TAG = "RecenterEmojiHelper"

    private const val MAX_COUNT = 7
    private const val SP_RECENT_EMOJI = "mpRecentEmoji"
    private const val SP_KEY_RECENT_EMOJI = "mpRecentEmoji"

    fun fetchRecentEmojiList(bizTypes: Array<String>?): MutableList<ExpressionVO> {
        if (!isRecentEmojiEnable(bizTypes)) {
            return ArrayList()
        }

        val recentEmojiJsonString = SharedPreferencesUtil.getStringSharedPreference(
            SP_KEY_RECENT_EMOJI,
            SP_RECENT_EMOJI, "")

        var rs: MutableList<ExpressionVO>? = null

        try {
            // Malformed JSON is logged and yields an empty list rather than an exception.
            rs = JSONObject.parseArray(recentEmojiJsonString, ExpressionVO::class.java)
        } catch (e: Throwable) {
            MessageLog.e(TAG, e.toString())
        }

        if (rs != null) {
            for (itemEVO in rs) {

                // Each parsed item gets iconRes refreshed from the local expression table by its
                // value; values not found keep whatever iconRes was parsed.
                val localExpressionVO =
                    ExpressionTable.getExpressionByStr(itemEVO.value)

                if (localExpressionVO != null) {
                    itemEVO.iconRes = localExpressionVO.localResInt
                }

            }
        }
        return rs ?: ArrayList<ExpressionVO>()
    }

    fun saveToRecentEmoji(bizTypes: Array<String>?, expressionVO: ExpressionVO) {
        if (!isRecentEmojiEnable(bizTypes)) return

        val recentEmojiList = fetchRecentEmojiList(bizTypes)

        var foundSameIndex = -1
        // Items match by value only, so two entries with the same value count as the same emoji.
        for ((index, itemEVO) in recentEmojiList.withIndex()) {
            if (itemEVO.value == expressionVO.value) {
                foundSameIndex = index
                break
            }
        }

        if (foundSameIndex == 0) {
            // top1,no need to change order.
            return
        }

        if (foundSameIndex > 0) {
            // not top1, remove and after reorder, insert to header.
            recentEmojiList.removeAt(foundSameIndex)
        }

        // Example: with seven stored items and a new emoji, the last item is dropped and the new
        // one inserted at 0, keeping seven.
        if (foundSameIndex == -1) {
            // new item, removed oldest
            if (recentEmojiList.size == MAX_COUNT) {
                recentEmojiList.removeAt(recentEmojiList.size - 1)
            }
        }

        // insert to header
        recentEmojiList.add(0, expressionVO)

        SharedPreferencesUtil.addStringSharedPreference(SP_KEY_RECENT_EMOJI,
            SP_RECENT_EMOJI,
            JSONObject.toJSONString(recentEmojiList))

    }

    private fun isRecentEmojiEnable(bizTypes: Array<String>?) : Boolean {
        if ("1" == com.taobao.message.kit.config.ConfigCenterManager.getBusinessConfig("downgradeRecentEmoji", "0")) {
            return false
        }

        // Enabled for null bizTypes or exactly ["im"]; any other array, including an empty one,
        // disables it.
        if (bizTypes == null) return true

        return bizTypes.size == 1 && bizTypes[0] == "im"
    }

}
