/*
 * Forwards a named event from an action call into the chat layer of the hosting screen. It reads
 * name, source and data from params, finds the layer named "layer.message.chat.chat" through the
 * context's dynamic container, and dispatches a BubbleEvent built from those three values to it.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.ValueUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class EventNode {
    /**
     * 将事件分发到聊天层
     */
    @WANGWANG
    @WANGX
    public ActionResult handleEvent(final Context context, Map<String, String> params, Map<String, Object> callParams) {
        // Missing keys are read through ValueUtil.getString rather than a direct map lookup.
        ActionResult actionResult = new ActionResult();
        final String name = ValueUtil.getString(params, "name");
        final String source = ValueUtil.getString(params, "source");
        final String data = ValueUtil.getString(params, "data");
        // Only a context that exposes a dynamic container can reach the chat layer; for any other
        // context nothing is dispatched.
        if(context instanceof INeedDynamicContainer) {
            ((INeedDynamicContainer)context).getDynamicContainer().getLayerManager().findLayerByName("layer.message.chat.chat").subscribe(new Consumer<IComponentized>() {
                @Override
                public void accept(IComponentized iComponentized) throws Exception {
                    BubbleEvent bubbleEvent = new BubbleEvent(name);
                    bubbleEvent.source = source;
                    bubbleEvent.object = data;
                    iComponentized.dispatch(bubbleEvent);

                }
            }, new Consumer<Throwable>() {
                // Lookup errors end here with no further handling.
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });
        }
        // Success is reported whether or not the event was actually dispatched.
        actionResult.setSuccess(true);
        return  actionResult;
    }
}
