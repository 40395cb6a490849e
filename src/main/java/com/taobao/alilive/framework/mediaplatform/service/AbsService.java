/*
 * Base for services that broadcast string messages to registered callbacks. The lifecycle hooks do
 * nothing except onDestroy, which empties the callback list.
 */
package com.taobao.alilive.framework.mediaplatform.service;

import java.util.ArrayList;

public class AbsService {

    /**
     * Stays null until the first registerMessageCallback; the same callback can be added more than
     * once.
     */
    protected ArrayList<IMessageCallback> mMessageCallbacks;


    public void onStart() {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void onDestroy() {
        if (mMessageCallbacks != null) {
            mMessageCallbacks.clear();
        }
    }

    public void registerMessageCallback(IMessageCallback messageCallback) {
        if (mMessageCallbacks == null) {
            mMessageCallbacks = new ArrayList<>();
        }
        mMessageCallbacks.add(messageCallback);
    }

    public void unRegisterMessageCallback(IMessageCallback messageCallback) {
        if (mMessageCallbacks != null && mMessageCallbacks.contains(messageCallback)) {
            // Removes only one occurrence of a callback that was registered more than once.
            mMessageCallbacks.remove(messageCallback);
        }
    }

    protected void notifyMessageCallback(String message, String data) {
        if (mMessageCallbacks != null) {
            // Callbacks run in registration order; a callback must not register or unregister
            // while this loop runs, since the ArrayList iterator fails on changes made during
            // iteration.
            for (IMessageCallback messageCallback : mMessageCallbacks) {
                messageCallback.onMessageReceived(message, data);
            }
        }
    }

    public interface IMessageCallback {
        public void onMessageReceived(String message, String data);
    }
}
