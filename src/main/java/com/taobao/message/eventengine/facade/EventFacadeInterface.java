/*
 * Contract for an event facade: init registers dispatcher strategies by key, and commit submits a
 * ClientEvent.
 */
package com.taobao.message.eventengine.facade;

import com.taobao.message.eventengine.core.ClientEvent;
import com.taobao.message.eventengine.core.EventDispatcher;

import java.util.Map;

public interface EventFacadeInterface {
    void init(Map<String, EventDispatcher.Strategy> processorStrategy);
    void commit(ClientEvent engineEntry);
}
