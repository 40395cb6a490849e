/*
 * Adds the resource allocation component to a chat page as an input header. On mount, the feature
 * assembles a new ResourceAllocationComponent. It then waits for the message flow component and
 * adds the new component's view above that component's input. On unmount the pending subscription
 * is disposed. When the input content becomes visible, the feature removes some input headers.
 */
package com.taobao.message.x.decoration.resource

import com.taobao.message.chat.api.component.chat.ChatContract
import com.taobao.message.chat.component.chat.ChatBizFeature
import com.taobao.message.container.annotation.annotaion.ExportExtension
import com.taobao.message.container.common.component.AbsComponentGroup
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.kit.util.MessageLog

import io.reactivex.disposables.CompositeDisposable

@ExportExtension
class ResourceAllocationFeature: ChatBizFeature() {

    private val disposables =  CompositeDisposable()
    private var iChat: ChatContract.IChat? = null
    private var iRes: ResourceAllocationComponent? = null

    override fun componentWillMount(component: AbsComponentGroup<*>) {
        super.componentWillMount(component)
        val resourceAllocationComp = ResourceAllocationComponent()
        iRes = resourceAllocationComp
        component.assembleComponent(resourceAllocationComp)
        // take(1) stops after the first component that arrives under this name. The chat reference
        // is kept so that handleEvent can later remove headers from it. Errors are only logged.
        disposables.add(component.observeComponentByName("component.message.chat.MessageFlowWithInput").take(1).subscribe ({ componentized ->
            if (componentized is ChatContract.IChat) {
                iChat = componentized
                componentized.addInputHeader(resourceAllocationComp.uiView, false)
            }
        }, {
            MessageLog.e("ResourceAllocationFeature", "${it}")
        }))
    }

    override fun componentWillUnmount() {
        super.componentWillUnmount()
        // Disposing cancels the lookup if the message flow component never appeared.
        disposables.dispose()
    }

    override fun handleEvent(event: BubbleEvent<*>?): Boolean {

        // Only headers that do not affect the input's height and whose priority is not 2 are
        // removed. The event still goes on to the base handler.
        if (event != null && "event.message.input.contentVisible" == event.name && event.boolArg0) {
            iChat?.inputHeaders?.forEach {
                if (!it.influenceHeight && it.priority != 2) iChat?.removeInputHeader(it.view, false)
            }
        }
        return super.handleEvent(event)
    }

    override fun getName(): String {
        return NAME
    }

    companion object {
        const val NAME = "extension.message.chat.resource.allocation"
    }
}
