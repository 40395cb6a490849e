/*
 * Process-wide publish and subscribe bus that sends a named event and its payload to each
 * registered listener whose observeEvents() contains that name. Adding, removing and dispatching
 * all lock on the class object, so they run one at a time. The singleton is created lazily and is
 * released when the last listener is removed, so the next getInstance() call builds a new, empty
 * bus.
 */
package com.taobao.gardelix.event;

import java.util.ArrayList;

public class EventBus2 {
    private static final String TAG = "b";
    private static EventBus2 instance;
    private ArrayList<EventListener2> listeners = new ArrayList<>();

    private EventBus2() {
    }

    /**
     * Runs on first use, and again after releaseInstance has cleared the shared instance.
     */
    public static EventBus2 getInstance() {
        if (instance == null) {
            synchronized (EventBus2.class) {
                if (instance == null) {
                    instance = new EventBus2();
                }
            }
        }
        return instance;
    }

    /**
     * Null and duplicate listeners are ignored, so each listener is held at most once.
     */
    public void addListener(EventListener2 listener) {
        synchronized (EventBus2.class) {
            if (listener != null) {
                if (!this.listeners.contains(listener)) {
                    this.listeners.add(listener);
                }
            }
        }
    }

    public void removeListener(EventListener2 listener) {
        synchronized (EventBus2.class) {
            if (listener != null) {
                if (this.listeners.contains(listener)) {
                    this.listeners.remove(listener);
                    // the shared instance is dropped once nobody listens any more
                    if (this.listeners.isEmpty()) {
                        releaseInstance();
                    }
                }
            }
        }
    }

    public void dispatchEvent(String event, Object data) {
        synchronized (EventBus2.class) {
            // Looping over a copy lets onEvent add or remove listeners on the same thread, since
            // the class lock is reentrant; the contains check then skips listeners removed during
            // this dispatch.
            ArrayList<EventListener2> snapshot = new ArrayList<>(this.listeners);
            for (int i = 0; i < snapshot.size(); i++) {
                EventListener2 listener = snapshot.get(i);
                String[] observeEvents = listener.observeEvents();
                if (observeEvents != null && observeEvents.length > 0 && this.listeners.contains(listener)) {
                    for (String eventName : observeEvents) {
                        // A null event name throws NullPointerException here; the break delivers
                        // the event once even if a name is listed twice.
                        if (event.equals(eventName)) {
                            listener.onEvent(event, data);
                            break;
                        }
                    }
                }
            }
        }
    }

    private void releaseInstance() {
        ArrayList<EventListener2> list = this.listeners;
        if (list != null) {
            list.clear();
        }
        instance = null;
    }

    public void sendEvent(String event) {
        postEvent(event, null);
    }

    /**
     * Dispatch runs synchronously on the caller's thread while the class lock is held.
     */
    public void postEvent(String event, Object data) {
        dispatchEvent(event, data);
    }
}
