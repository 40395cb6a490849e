// Stand-in for the outside live SDK event bus com.valtebex.core.event.bus.EventCenter (the live
// room's named-event bus). The SDK's bus is the one the framework's own event center
// (com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter) stands for, so every call is
// handed on to that center: an event posted here reaches every observer registered there, and
// the other way round. The SDK's other event-center classes extend this one.
package com.valtebex.core.event.bus;

import android.os.Handler;
import android.os.Looper;

import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;

public class EventCenter {
    private static final EventCenter INSTANCE = new EventCenter();
    private static Handler sMainHandler;

    protected EventCenter() {
    }

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public void register(IEventObserver observer) {
        PelreRixEventCenter.getInstance().registerObserver(observer);
    }

    public void registerObserver(IEventObserver observer) {
        register(observer);
    }

    public void addObserver(IEventObserver observer) {
        register(observer);
    }

    public void unregister(IEventObserver observer) {
        PelreRixEventCenter.getInstance().unregisterObserver(observer);
    }

    public void unregisterObserver(IEventObserver observer) {
        unregister(observer);
    }

    public void removeObserver(IEventObserver observer) {
        unregister(observer);
    }

    /** Delivers the event to its observers at once, on the calling thread. */
    public void post(String event, Object data) {
        PelreRixEventCenter.getInstance().postEvent(event, data);
    }

    public void post(String event) {
        post(event, null);
    }

    public void postEvent(String event) {
        post(event, null);
    }

    public void postEvent(String event, Object data) {
        post(event, data);
    }

    public void postEventWithData(String event, Object data) {
        post(event, data);
    }

    public void postEventWithParam(String event, Object param) {
        post(event, param);
    }

    public void send(String event) {
        post(event, null);
    }

    public void sendEvent(String event) {
        post(event, null);
    }

    public void sendEvent(String event, Object data) {
        post(event, data);
    }

    public void sendEventSync(String event, Object data) {
        post(event, data);
    }

    public void sendEventWithArgs(String event, Object args) {
        post(event, args);
    }

    public void sendEventWithParams(String event, Object params) {
        post(event, params);
    }

    /** Delivers the event on the main thread: at once when called there, else posted to it. */
    public void threadPost(final String event, final Object data) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            post(event, data);
            return;
        }
        synchronized (EventCenter.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                post(event, data);
            }
        });
    }
}
