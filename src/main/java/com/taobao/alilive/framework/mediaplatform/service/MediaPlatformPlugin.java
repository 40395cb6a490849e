package com.taobao.alilive.framework.mediaplatform.service;

import java.util.ArrayList;

/**
 * A named service of the media platform (data, media, ui, monitor): lifecycle hooks that do
 * nothing by default and the listeners (the containers) that its events go to. The same shape as
 * AbsService beside it, under the names the containers and plugins call.
 */
public class MediaPlatformPlugin {

    protected ArrayList<ServiceListener> listeners;

    public interface ServiceListener {
        void onServiceEvent(String event, String data);
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /** Drops the listeners; the service can take new ones afterwards. */
    public void onDestroy() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    public void addListener(ServiceListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void removeListener(ServiceListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /** Each event goes to every listener in the order they were added. */
    protected void fireEvent(String event, String data) {
        if (listeners != null) {
            for (ServiceListener listener : new ArrayList<>(listeners)) {
                listener.onServiceEvent(event, data);
            }
        }
    }
}
