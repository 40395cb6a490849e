/*
 * Adapts a remote response Event into a newly built BubbleEvent. It copies name, object, data,
 * source, target and the simple arguments, hands the copy to the wrapped handler and returns
 * whether it was consumed.
 */
package com.taobao.message.container.common.event;

import com.taobao.message.container.common.custom.protocol.IRemoteTransactor;

/**
 * 默认实现的事件返回
 */
public class DefaultEventResponse implements IRemoteTransactor.IResponse {
    private IEventHandler mHandler;

    public DefaultEventResponse(IEventHandler handler) {
        mHandler = handler;
    }

    @Override
    public boolean response(Event<?> event) {
        // A null event or handler yields false, meaning not consumed.
        if (event != null && mHandler != null) {
            BubbleEvent bubbleEvent = new BubbleEvent(event.name, event.object);
            bubbleEvent.data = event.data;
            bubbleEvent.source = event.source;
            bubbleEvent.target = event.target;
            bubbleEvent.strArg0 = event.strArg0;
            bubbleEvent.strArg1 = event.strArg1;
            bubbleEvent.boolArg0 = event.boolArg0;
            bubbleEvent.boolArg1 = event.boolArg1;
            bubbleEvent.intArg0 = event.intArg0;
            bubbleEvent.intArg1 = event.intArg1;
            return mHandler.handleEvent(bubbleEvent);
        }
        return false;
    }
}
