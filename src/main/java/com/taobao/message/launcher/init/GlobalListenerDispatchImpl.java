/*
 * Fans login, init-lifecycle and generic SDK events out to registered EventListeners, and keeps an
 * init status string for each identifier. Each callback logs at error level, wraps its arguments
 * in an Event and hands it to postEvent, which calls every listener synchronously on the caller's
 * thread. Init callbacks use fixed numeric event codes with the identity as payload, while login
 * callbacks put the identity itself in the first Event.obtain argument.
 */
package com.taobao.message.launcher.init;

import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.IEventListener;
import com.taobao.message.launcher.IInitListener;
import com.taobao.message.launcher.login.ILoginListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GlobalListenerDispatchImpl implements IEventListener, IInitListener, ILoginListener {

    /**
     * Status strings keyed by identifier: getInitStatus returns null for an identifier never set,
     * and a later set overwrites the earlier value.
     */
    private Map<String,String> initMap = new HashMap<>();

    private static final String TAG = "GlobalListenerDispatch";
    /**
     * Copy-on-write, so postEvent iterates over a snapshot; listeners added or removed during a
     * dispatch affect only later events.
     */
    private List<EventListener> mEventListenerList = new CopyOnWriteArrayList<EventListener>();

    public GlobalListenerDispatchImpl() {
    }

    /**
     * Success, cancel, kick-off and logout all build the event from identity, an empty string and
     * userId alone, so listeners receive the same fields for each of them.
     */
    public void onLoginSuccess(String identity, String userId) {
        MessageLog.e(TAG, "onLoginSuccess " + identity+" userId "+userId);
        postEvent(Event.obtain(identity,"",userId));
    }

    public void onCancelLogin(String identity, String userId) {
        MessageLog.e(TAG, "onCancelLogin " + identity+" userId "+userId);
        postEvent(Event.obtain(identity,"",userId));
    }

    /**
     * Only this login path adds extra data: the error message goes into arg1.
     */
    public void onLoginFailed(String identity, String userId, String errorMessage) {
        MessageLog.e(TAG, "onLoginFailed  " + identity + " userId  " + userId + "-> " + errorMessage);
        Event event = Event.obtain(identity,"",userId);
        event.arg1 = errorMessage;
        postEvent(event);
    }

    public void onKickOff(String identity, String userId) {

        MessageLog.e(TAG, "onKickOff  " + identity + " userId  " + userId + "-> ");
        postEvent(Event.obtain(identity,"",userId));
    }

    /**
     * errorMessage is not carried on the posted event, unlike in onLoginFailed.
     */
    public void onLogout(String identity, String userId, String errorMessage) {

        MessageLog.e(TAG, "onLogout  " + identity + " userId  " + userId + "-> ");
        postEvent(Event.obtain(identity,"",userId));
    }


    @Override
    public void onInitStart(String identity) {
        MessageLog.e(TAG, "onInitStart  identifier"+identity);

        postEvent(Event.obtain("10000","",identity));
    }

    @Override
    public void onInitSuccess(String identity) {
        MessageLog.e(TAG, "onInitSuccess  identity"+identity);
        postEvent(Event.obtain("10001","",identity));

    }

    @Override
    public void duplicateInitSuccess(String identity) {
        MessageLog.e(TAG, "duplicateInitSuccess  identity"+identity);
        postEvent(Event.obtain("10005","",identity));
    }

    /**
     * As in onLoginFailed, the failure message travels in arg1, here on the 10002 event.
     */
    @Override
    public void onInitFailed(String identity, String msg) {
        MessageLog.e(TAG, "onInitFailed  identity"+identity);
        Event event = Event.obtain("10002","",identity);
        event.arg1 = msg;
        postEvent(event);
    }

    @Override
    public void onUnitSuccess(String identity) {
        MessageLog.e(TAG, "onUnitSuccess  identity"+identity);
        postEvent(Event.obtain("10006","",identity));
    }

    /**
     * Carries no identity: the payload is an empty string.
     */
    @Override
    public void onReInit() {
        MessageLog.e(TAG, "onReInit ");
        postEvent(Event.obtain("10003","",""));
    }

    /**
     * Unlike the other callbacks, the caller's event name is used as is and the payload is the
     * whole args map.
     */
    @Override
    public void onEvent(String eventName, Map<String, String> args) {
        MessageLog.e(TAG, "onEvent"+" "+eventName);
        postEvent(Event.obtain(eventName,"",args));
    }

    @Override
    public String getInitStatus(String identifier) {
        return initMap.get(identifier);
    }

    @Override
    public void setInitStatus(String identifier, String status) {
        initMap.put(identifier,status);
    }


    /**
     * Null is ignored and a listener already present (by equals) is not added again, so it
     * receives each event once.
     */
    @Override
    public void addEventListener(EventListener listener) {
        if (listener == null) {
            return;
        }
        if (!mEventListenerList.contains(listener)) {
            mEventListenerList.add(listener);
        }
    }

    @Override
    public void removeEventListener(EventListener listener) {
        mEventListenerList.remove(listener);
    }

    /**
     * Nothing here catches exceptions, so a listener that throws stops delivery to the listeners
     * after it.
     */
    @Override
    public void postEvent(Event event) {
        for (EventListener listener : mEventListenerList) {
            if (listener != null) {
                listener.onEvent(event);
            }else {
                MessageLog.e(TAG, "brother EventListener is null ...");
            }
        }
    }
}
