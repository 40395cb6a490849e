/*
 * Keeps a list of handlers for each key and forwards each incoming node message to every handler
 * registered under its third argument, in registration order.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.taobao.tao.flexbox.layoutmanager.event.EventCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class MessageDispatcher implements MessageHandler, AppContext2.ListenerRegistry {
    private HashMap<String, LinkedList<MessageHandler>> listeners = new HashMap<>();

    @Override
    public void addListener(String key, MessageHandler listener) {
        LinkedList<MessageHandler> list = listeners.get(key);
        if (list == null) {
            list = new LinkedList<>();
            listeners.put(key, list);
        }
        // Registering the same handler twice under one key is ignored, so it receives each message
        // only once for that key.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    @Override
    public void removeListener(String key, MessageHandler listener) {
        LinkedList<MessageHandler> list = listeners.get(key);
        if (list == null) {
            return;
        }
        // Removing a handler from an unknown key, or one that was never added, does nothing.
        list.remove(listener);
    }

    @Override
    public boolean onHandleTNodeMessage(TNode sender, TNode receiver, String what, String messageType, Map data, EventCallback callback) {
        LinkedList<MessageHandler> handlers = listeners.get(what);
        if (handlers != null) {
            for (MessageHandler handler : handlers) {
                handler.onHandleTNodeMessage(sender, receiver, what, messageType, data, callback);
            }
        }
        // The handlers' results are discarded, and false is returned even when a handler consumed
        // the message.
        return false;
    }
}
