/*
 * Loads the "navigation_bar" resource list for the conversation, drops tips that are fatigued or
 * switched off, and publishes the items as InputMenuState. After that it answers bubble events
 * from InputMenuView. A shown tip raises the fatigue counts for both the container and the item.
 * An exposure or click records a tracking event, and a click also either dispatches the
 * group-owner mention event or opens the item's actionValue through Nav. Fatigue state lives in
 * ResourceFatigueManager, keyed by the fatigueKey of each rule list's first rule.
 */
package com.taobao.message.x.decoration.inputmenu

import android.text.TextUtils
import com.taobao.android.nav.Nav
import com.taobao.message.chat.track.UTWrapper
import com.taobao.message.container.common.component.RuntimeContext
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.common.mvp.BaseReactPresenter
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.x.decoration.inputmenu.fatigue.ResourceFatigueManager
import com.taobao.message.x.decoration.inputmenu.fatigue.model.FatigueRule
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.ResourceFetcher
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.ResourceFetcherData
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.ResourceFetcherItem
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation
import com.taobao.statistic.CT

class InputMenuPresenter(private val conversation: Conversation, private val runtimeContext: RuntimeContext) : BaseReactPresenter<InputMenuState>() {
    private val resourceFetcher = ResourceFetcher()
    /**
     * Kept from start() so that tip events can also count container-level fatigue.
     */
    private var resourceFetcherData: ResourceFetcherData? = null
    /**
     * Read once at construction; when false, every tip is cleared whatever the fatigue state.
     */
    private val isTipEnable = ConfigManager.getInstance().configurableInfoProvider.getConfig("mpm_data_switch", "input_menu_tip_enable", true)

    override fun start() {
        resourceFetcher.fetchData("navigation_bar", conversation.conversationIdentifier) {
            // On a null or empty result no state is set, so the view gets nothing to render.
            if(it == null || CollectionUtil.isEmpty(it.resourceFetcherItemList)) {
                MessageLog.e("ResourceFetcher", "get data empty")
                return@fetchData
            }
            this.resourceFetcherData = it
            // Computed once for the container; when true, every item's tip is cleared even if no
            // item is fatigued on its own.
            val containerFatigue = isFatigue(it.fatigueRuleList)
            for (item in it.resourceFetcherItemList.iterator()) {
                // A tip survives only when the switch is on and neither the container nor the item
                // is fatigued.
                if(!TextUtils.isEmpty(item.tip)
                        && (containerFatigue || isFatigue(item.fatigueRuleList) || !isTipEnable)) {
                    item.tip = null
                }
            }
            setState(InputMenuState(it.resourceFetcherItemList))
        }
    }

    override fun handleEvent(event: BubbleEvent<*>?): Boolean {
        when(event?.name) {
            InputMenuView.TIP_SHOW_EVENT_NAME -> {
                // The cast expects the view to send a ResourceFetcherItem as the event object; any
                // other object throws ClassCastException.
                val item = event.`object` as ResourceFetcherItem
                // Skipped while no fetch result has been stored, so only the item's fatigue is
                // counted then.
                resourceFetcherData?.apply {
                    incFatigue(fatigueRuleList)
                }
                incFatigue(item.fatigueRuleList)
                return true
            }
            InputMenuView.INPUT_MENU_ITEM_SHOW_EVENT_NAME -> {
                val item = event.`object` as ResourceFetcherItem
                val bizType = runtimeContext.param.getString("bizType")
                val pageName = runtimeContext.param.getString("mpm_page_name")
                // intArg0 carries the item's index as set by InputMenuView, and it is reported as
                // locationNum.
                val locationNum = event.intArg0
                UTWrapper.recordExpose(pageName,"autoList_Show", bizType, getUTExt(locationNum, item.content))
                return true
            }
            InputMenuView.INPUT_MENU_ITEM_CLICK_EVENT_NAME -> {
                val item = event.`object` as ResourceFetcherItem
                val locationNum = event.intArg0
                // A "native" item whose actionValue is "askGroupOwner" dispatches the mention
                // event. Any other value, native or not, is opened as a URI. A null actionValue
                // opens nothing, but the click is still recorded.
                when(item.actionType) {
                    "native" -> {
                        when(item.actionValue) {
                            "askGroupOwner" -> {
                                dispatch(BubbleEvent<Any>("event.message.input.addAtGroupOwner"))
                            }
                            else -> {
                                item.actionValue?.apply {
                                    Nav.from(runtimeContext.context).toUri(this)
                                }
                            }
                        }
                    }
                    else -> {
                        item.actionValue?.apply {
                            Nav.from(runtimeContext.context).toUri(this)
                        }
                    }
                }
                UTWrapper.recordClick(runtimeContext.param.getString("mpm_page_name"), CT.Button, "autoList_Click", runtimeContext.param.getString("bizType"), getUTExt(locationNum, item.content))
                return true
            }
        }
        // Other names, and a null event, fall through to the base handler.
        return super.handleEvent(event)
    }

    /**
     * Every rule in the list is counted under the first rule's key; a null or empty list is
     * ignored.
     */
    private fun incFatigue(fatigueRuleList: MutableList<FatigueRule>?) {
        if(!CollectionUtil.isEmpty(fatigueRuleList)) {
            ResourceFatigueManager.incFatigue(fatigueRuleList!![0].fatigueKey, fatigueRuleList)
        }
    }

    /**
     * Returns false for a null or empty list, so items without rules never count as fatigued.
     */
    private fun isFatigue(fatigueRuleList: MutableList<FatigueRule>?) : Boolean {
        if(!CollectionUtil.isEmpty(fatigueRuleList)) {
            return ResourceFatigueManager.isFatigue(fatigueRuleList!!, fatigueRuleList[0].fatigueKey)
        }
        return false
    }

    /**
     * A missing mpm_page_spm becomes an empty string, and summaryType carries the item's content.
     */
    private fun getUTExt(locationNum: Int, summaryType: String): Map<String, String> {
        val result = mutableMapOf<String, String>()
        result["spm"] = runtimeContext.param.getString("mpm_page_spm") ?: ""
        result["bizType"] = conversation.conversationIdentifier.bizType
        result["conversationId"] = conversation.conversationCode
        result["targetId"] = conversation.conversationIdentifier.target.targetId
        result["locationNum"] = locationNum.toString()
        result["summaryType"] = summaryType
        return result
    }
}
