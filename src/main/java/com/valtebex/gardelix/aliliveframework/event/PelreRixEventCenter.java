/*
 * Acts as a process-wide event bus: observers register on getInstance(), and postEvent passes an
 * event name and optional data to each registered observer whose observeEvents lists that name.
 * Registration, removal and delivery all lock on the class object, the same lock getInstance uses
 * for creation. Removing the last observer discards the instance, so the next getInstance builds a
 * fresh, empty one.
 */
package com.valtebex.gardelix.aliliveframework.event;

import java.util.ArrayList;

public class PelreRixEventCenter {
    private static final String TAG = "PelreRixEventCenter";
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile PelreRixEventCenter sInstance;
    private ArrayList<IEventObserver> mObservers = null;

    private PelreRixEventCenter() {
        mObservers = new ArrayList<>();
    }

    public static PelreRixEventCenter getInstance() {
        if (sInstance == null) {
            synchronized (PelreRixEventCenter.class) {
                if (sInstance == null) {
                    sInstance = new PelreRixEventCenter();
                }
            }
        }

        return sInstance;
    }

    public void registerObserver(IEventObserver observer) {
        synchronized (PelreRixEventCenter.class) {
            // Null and duplicate registrations are ignored, so an observer gets each event at most
            // once.
            if (observer != null && !mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    public void unregisterObserver(IEventObserver observer) {
        synchronized (PelreRixEventCenter.class) {
            if (observer != null && mObservers.contains(observer)) {
                mObservers.remove(observer);
                // After this, an old reference to the center still works but is no longer what
                // getInstance returns, and observers registered on it are not reached by posts
                // through the new instance.
                if (mObservers.isEmpty()) {
                    destroy();
                }
            }
        }
    }

    public void notifyObserver(String event, Object data) {
        synchronized (PelreRixEventCenter.class) {
            // Observers run while the lock is held, so a callback that registers or unregisters
            // reenters the same lock and changes the list; the loop walks a copy and skips
            // observers removed meanwhile.
            ArrayList<IEventObserver> snapshot = new ArrayList<>(mObservers);
            for (int i = 0; i < snapshot.size(); i++) {
                IEventObserver observer = snapshot.get(i);
                String[] eventArray = observer.observeEvents();
                if (eventArray != null && eventArray.length > 0 && mObservers.contains(observer)) {
                    for (String evt : eventArray) {
                        // The event must be non-null once an observer lists events, and the break
                        // keeps an observer that lists a name twice from getting it twice.
                        if (event.equals(evt)) {
                            observer.onEvent(event, data);
                            break;
                        }
                    }

                }
            }
        }
    }

    private void destroy() {
        if (mObservers != null) {
            mObservers.clear();
        }
        sInstance = null;
    }

    public void postEvent(String event) {
        postEvent(event, null);
    }

    public void postEvent(String event, Object data) {
        notifyObserver(event, data);
    }

}
