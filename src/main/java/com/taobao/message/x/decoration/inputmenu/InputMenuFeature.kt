/*
 * Chat feature that, when its group mounts, assembles an InputMenuComponent and, once the message
 * flow component is found, inserts the menu view as an input header and scrolls to the bottom. The
 * subscription is held in a CompositeDisposable that is disposed on unmount.
 */
package com.taobao.message.x.decoration.inputmenu

import com.taobao.message.chat.api.component.chat.ChatContract
import com.taobao.message.chat.component.chat.ChatBizFeature
import com.taobao.message.container.annotation.annotaion.ExportExtension
import com.taobao.message.container.common.component.AbsComponentGroup
import com.taobao.message.kit.util.MessageLog

import io.reactivex.disposables.CompositeDisposable

@ExportExtension
class InputMenuFeature :ChatBizFeature() {
    private val disposables = CompositeDisposable()
    override fun getName(): String {
        return NAME
    }

    override fun componentWillMount(component: AbsComponentGroup<*>) {
        super.componentWillMount(component)
        val inputMenuComponent = InputMenuComponent()
        component.assembleComponent(inputMenuComponent)
        // take(1) makes the header insertion happen at most once, even if the component is emitted
        // again.
        disposables.add(component.observeComponentByName("component.message.chat.MessageFlowWithInput")
            .take(1)
            .subscribe({
                //判断是不是输入框
                if(it is ChatContract.IChat){
                    it.addInputHeader(inputMenuComponent.uiView, true, -1, 1)
                    it.messageFlowInterface.scrollToBottom()
                }
            }, {
                MessageLog.e("InputMenuFeature", it.toString())
            }))
    }

    override fun componentWillUnmount() {
        super.componentWillUnmount()
        // Disposing cancels a pending lookup if unmount comes first; a disposed
        // CompositeDisposable also disposes anything added to it later.
        disposables.dispose()
    }

    companion object{
        const val NAME = "extension.message.chat.inputmenu"
    }
}
