/*
 * Handles "goods_send_event" by showing a one-time tip over the chat input's right extension
 * button, which sends goods. It remembers that the tip was shown in a shared-preference flag, one
 * per runtime context identifier. All other events go to the base feature.
 */
package com.taobao.message.x.decoration.resource.goods

import com.taobao.message.chat.api.component.chatinput.InputContract
import com.taobao.message.chat.component.chat.ChatBizFeature
import com.taobao.message.chat.component.chatinput.view.IChatInputView
import com.taobao.message.container.annotation.annotaion.ExportExtension
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.SharedPreferencesUtil
import com.taobao.message.x.decoration.kit.TipsWindow
import io.reactivex.functions.Consumer

@ExportExtension
class ResourceAllocationGoodsFeature : ChatBizFeature() {

    override fun getName(): String {
        return NAME
    }

    override fun handleEvent(event: BubbleEvent<*>?): Boolean {
        when(event?.name){
            "goods_send_event"->{
                // One flag per identifier, for example "resourceallocationgoods_sp_prefix_"
                // followed by the identifier.
                val key = SP_PREFIX + "_" + mRuntimeContext.identifier
                // The default is false, so the first event for an identifier goes on to look up
                // the input component.
                if(!SharedPreferencesUtil.getBooleanSharedPreference(key, false)){
                    // The subscription is kept in mDisposables and runs each time the input
                    // component is delivered.
                    mDisposables.add(observeComponentById("DefaultChatInputComponent",InputContract.IInput::class.java).subscribe(Consumer<InputContract.IInput> {
                        //发宝贝
                        val goodsSend = it.getViewByPosition(IChatInputView.ChatInputPosition.EXT_RIGHT)
                        if (goodsSend != null){
                            val tipsWindow = TipsWindow(mRuntimeContext.context, goodsSend, "点这里, 快捷发宝贝", null, 5000L, 100L)
                            tipsWindow.showTips(null)
                        }
                        // The flag is set even when the button is missing, so the tip is never
                        // retried for that identifier.
                        SharedPreferencesUtil.addBooleanSharedPreference(key,true)
                    },Consumer<Throwable> {
                        // On error the flag stays false, so the next goods_send_event tries again.
                        MessageLog.e(TAG,it.toString())
                    }))
                }
                // The event counts as handled whether or not a tip was shown.
                return true
            }
            else->return super.handleEvent(event)
        }

    }

    companion object{
        const val TAG = "ResourceAllocationGoodsFeature"
        const val NAME = "extension.message.chat.resource.goodsfeature"
        const val SP_PREFIX = "resourceallocationgoods_sp_prefix"
    }
}
