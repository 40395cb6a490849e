/*
 * Keeps a list of listeners and passes each posted event to every registered listener in
 * registration order. All three methods lock the same instance, so add and remove wait until a
 * post finishes.
 */
package com.taobao.message.datasdk.ext.command;

import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;

import java.util.ArrayList;
import java.util.List;

public class CommandServiceImpl implements CommandService {

    private List<EventListener> eventListeners = new ArrayList<>();

    @Override
    public synchronized void addEventListener(EventListener eventListener) {
        if(eventListener!=null){
            // Nulls are ignored, but duplicates are kept, so a listener added twice gets each
            // event twice and remove drops one copy.
            eventListeners.add(eventListener);
        }
    }

    @Override
    public synchronized void removeEventListener(EventListener eventListener) {
        if(eventListener!=null){
            eventListeners.remove(eventListener);
        }
    }

    @Override
    public synchronized void postEvent(Event event) {
        // Listeners must not add or remove listeners from inside onEvent, since this loop iterates
        // the list directly.
        for (EventListener listener : eventListeners) {
            listener.onEvent(event);
        }
    }

}
