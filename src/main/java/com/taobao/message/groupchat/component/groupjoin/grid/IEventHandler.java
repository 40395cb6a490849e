/*
 * Lets an implementer receive the EventListener it should report to.
 */
package com.taobao.message.groupchat.component.groupjoin.grid;

import com.taobao.message.kit.tools.event.EventListener;

public interface IEventHandler {

    void setEventListener(EventListener evtListener);
}
