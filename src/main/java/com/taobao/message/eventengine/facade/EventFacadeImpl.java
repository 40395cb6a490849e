/*
 * Wraps one EventDispatcher, created in the constructor from the identifier. init subscribes each
 * map entry's strategy under its key, and commit hands every event to that dispatcher's publish.
 */
package com.taobao.message.eventengine.facade;

import com.taobao.message.eventengine.core.ClientEvent;
import com.taobao.message.eventengine.core.EventDispatcher;

import java.util.Map;

public class EventFacadeImpl implements EventFacadeInterface{
    private String mIdentifier;
    private EventDispatcher mEventDispatcher;
    public EventFacadeImpl(String identifier){
        mIdentifier = identifier;
        mEventDispatcher = new EventDispatcher(mIdentifier);
    }
    @Override
    public void init(Map<String, EventDispatcher.Strategy> processorStrategyList) {
        // An empty map subscribes nothing.
        for(Map.Entry entry : processorStrategyList.entrySet()){
            mEventDispatcher.subscribe((String) entry.getKey(), (EventDispatcher.Strategy) entry.getValue());
        }
    }

    @Override
    public void commit(ClientEvent engineParam) {
        mEventDispatcher.publish(engineParam);
    }
}
