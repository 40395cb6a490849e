/*
 * Collects message callbacks in a list created on first registration and fans messages out to them
 * along two paths. Ordinary messages go to fireEvent and then to each callback. Power messages
 * skip fireEvent and carry their numeric type to the callbacks only.
 */
package com.taobao.taolive.room.mediaplatform.service;

import com.taobao.alilive.framework.mediaplatform.service.MediaPlatformPlugin;
import com.taobao.gardelix.aliliveframework.mediaplatform.ILifeCycle;

import java.util.ArrayList;

/**
 * Base for room services. The lifecycle hooks do nothing here except onDestroy, which drops every
 * registered callback. As the media platform's named services, a message also goes to the
 * platform's listeners (its containers).
 */
public class AbsService extends MediaPlatformPlugin implements ILifeCycle {

    /**
     * Stays null until the first registerMessageCallback, and both notify methods skip delivery
     * while it is null.
     */
    protected ArrayList<IMessageCallback> mMessageCallbacks;

    /**
     * There is no duplicate check, so a callback added twice receives every message twice.
     */
    public void registerMessageCallback(IMessageCallback mIMessageCallback) {
        if (mMessageCallbacks == null) {
            mMessageCallbacks = new ArrayList<>();
        }
        mMessageCallbacks.add(mIMessageCallback);
    }

    /**
     * ArrayList.remove(Object) drops only the first match, so a callback registered twice needs
     * two calls to go away.
     */
    public void unRegisterMessageCallback(IMessageCallback mIMessageCallback) {
        if (mMessageCallbacks != null) {
            if (mMessageCallbacks.contains(mIMessageCallback)) {
                mMessageCallbacks.remove(mIMessageCallback);
            }

        }
    }

    /**
     * Callbacks run in registration order. A callback that registers or unregisters during
     * delivery changes the list mid-iteration, and the for-each then throws
     * ConcurrentModificationException.
     */
    protected void notifyMessageCallback(String action, String data) {
        fireEvent(action, data);
        if (mMessageCallbacks != null) {
            for (IMessageCallback callback : mMessageCallbacks) {
                callback.onMessageReceived(action, data);
            }
        }
    }

    protected void notifyPowerMessageCallback(String action, String data, int type) {
        if (mMessageCallbacks != null) {
            for (IMessageCallback callback : mMessageCallbacks) {
                callback.onPowerMessageReceived(action, data, type);
            }
        }
    }

    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMessageCallbacks != null) {
            mMessageCallbacks.clear();
        }
    }

    public interface IMessageCallback {
        public void onMessageReceived(String action, String data);

        public void onPowerMessageReceived(String action, String data, int type);
    }
}
