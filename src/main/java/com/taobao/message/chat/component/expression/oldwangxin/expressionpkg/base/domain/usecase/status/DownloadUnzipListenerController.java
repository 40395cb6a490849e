/*
 * Fans download and unzip progress for expression packages out to listeners registered under a
 * string key. The notify methods only build a PrepareEvent and post it to MsgBus. Two inner
 * receivers, registered with MsgBus on construction, hand each event to notifyEvent: the
 * main-thread handler passes true and the background handler passes false. Listeners sit in one of
 * two maps according to the thread flag they captured, held through weak references so that a
 * collected listener is pruned on the next event. Both maps are read and changed under one lock,
 * and destroy unregisters both receivers and empties the maps.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.status;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.MsgBus;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.MsgRoot;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DownloadUnzipListenerController {
    private final int MSG_W = 0;
    private final int MSG_D = 1;
    private final int MSG_P = 2;
    private final int MSG_E = 3;
    private final int MSG_C = 4;
    private final int MSG_CC = 5;
    /**
     * Guards both listener maps; the helpers ending in NoLock expect the caller to already hold
     * it.
     */
    private final Object lock = new Object();
    /**
     * Each map goes from a key to its listeners. A listener lands in only one map, chosen by
     * isMainThread, and that map is read only by the matching receiver.
     */
    private Map<String, List<WeakReference<AbsExpressionPkgsPrepareListener>>> backThreadListeners = new HashMap<>();
    private Map<String, List<WeakReference<AbsExpressionPkgsPrepareListener>>> mainThreadListeners = new HashMap<>();
    private MainThreadEventRecObject mainThreadEventRecObject = new MainThreadEventRecObject() {
        @Override
        void whenEventMain(PrepareEvent prepareEvent) {
            DownloadUnzipListenerController.this.notifyEvent(true, prepareEvent);
        }
    };
    private BackThreadEventRecObject backThreadEventRecObject = new BackThreadEventRecObject() {
        @Override
        void whenEventBackground(PrepareEvent prepareEvent) {
            DownloadUnzipListenerController.this.notifyEvent(false, prepareEvent);
        }
    };

    /**
     * Unregisters both receivers from MsgBus, then drops every listener for every key.
     */
    void destroy() {
        this.mainThreadEventRecObject.destroy();
        this.backThreadEventRecObject.destroy();
        clear();
    }

    void clear() {
        this.backThreadListeners.clear();
        this.mainThreadListeners.clear();
    }

    /**
     * Removes only the first live reference to this exact instance. Returning straight after the
     * removal keeps the for-each loop from continuing over a changed list, which would throw
     * ConcurrentModificationException. A null list is a no-op.
     */
    private void removeFromListNoLock(List<WeakReference<AbsExpressionPkgsPrepareListener>> list, AbsExpressionPkgsPrepareListener absExpressionPkgsPrepareListener) {
        if (list == null) {
            return;
        }
        for (WeakReference<AbsExpressionPkgsPrepareListener> weakReference : list) {
            if (weakReference.get() != null && weakReference.get() == absExpressionPkgsPrepareListener) {
                list.remove(weakReference);
                return;
            }
        }
    }

    /**
     * Matches by identity, not equals. A cleared reference never matches, so a collected listener
     * counts as absent.
     */
    private boolean isExistsInListNoLock(List<WeakReference<AbsExpressionPkgsPrepareListener>> list, AbsExpressionPkgsPrepareListener absExpressionPkgsPrepareListener) {
        if (list == null) {
            return false;
        }
        for (WeakReference<AbsExpressionPkgsPrepareListener> weakReference : list) {
            if (weakReference.get() != null && weakReference.get() == absExpressionPkgsPrepareListener) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null key or listener is ignored. The map is picked by the listener's thread flag, the same
     * instance is never added twice under one key, and the key's list is created on first use.
     */
    void addListener(String key, AbsExpressionPkgsPrepareListener absExpressionPkgsPrepareListener) {
        Map<String, List<WeakReference<AbsExpressionPkgsPrepareListener>>> map;
        if (absExpressionPkgsPrepareListener == null || key == null) {
            return;
        }
        synchronized (this.lock) {
            if (absExpressionPkgsPrepareListener.isMainThread()) {
                map = this.mainThreadListeners;
            } else {
                map = this.backThreadListeners;
            }
            List<WeakReference<AbsExpressionPkgsPrepareListener>> list = map.get(key);
            if (isExistsInListNoLock(list, absExpressionPkgsPrepareListener)) {
                return;
            }
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(new WeakReference<>(absExpressionPkgsPrepareListener));
        }
    }

    /**
     * Drops every listener under the key from both maps, whatever their thread flag.
     */
    void removeListener(String key) {
        if (key != null) {
            synchronized (this.lock) {
                this.mainThreadListeners.remove(key);
                this.backThreadListeners.remove(key);
            }
        }
    }

    /**
     * Looks only in the map that matches the listener's thread flag; an unknown key or listener
     * leaves the maps unchanged.
     */
    void removeListener(String key, AbsExpressionPkgsPrepareListener absExpressionPkgsPrepareListener) {
        Map<String, List<WeakReference<AbsExpressionPkgsPrepareListener>>> map;
        if (key != null) {
            synchronized (this.lock) {
                if (absExpressionPkgsPrepareListener.isMainThread()) {
                    map = this.mainThreadListeners;
                } else {
                    map = this.backThreadListeners;
                }
                List<WeakReference<AbsExpressionPkgsPrepareListener>> list = map.get(key);
                if (isExistsInListNoLock(list, absExpressionPkgsPrepareListener)) {
                    removeFromListNoLock(list, absExpressionPkgsPrepareListener);
                }
            }
        }
    }

    /**
     * The type code set in each notify method selects the callback in notifyEvent's switch: 0
     * waiting, 1 downloading, 2 paused, 3 error, 4 complete, 5 cancel.
     */
    void notifyOnWaiting(String key, ExpressionPkg expressionPkg) {
        PrepareEvent prepareEvent = new PrepareEvent();
        prepareEvent.type = 0;
        prepareEvent.key = key;
        prepareEvent.expressionPkg = expressionPkg;
        MsgBus.postMsg(prepareEvent);
    }

    void notifyOnDownloading(String key, ExpressionPkg expressionPkg, int progress) {
        PrepareEvent prepareEvent = new PrepareEvent();
        prepareEvent.type = 1;
        prepareEvent.key = key;
        prepareEvent.p = progress;
        prepareEvent.expressionPkg = expressionPkg;
        MsgBus.postMsg(prepareEvent);
    }

    /**
     * With remove true, every listener under the key is taken out of its list as this event is
     * delivered, so later events for the key reach none of them.
     */
    void notifyCancel(String key, boolean remove, ExpressionPkg expressionPkg) {
        PrepareEvent prepareEvent = new PrepareEvent();
        prepareEvent.type = 5;
        prepareEvent.key = key;
        prepareEvent.expressionPkg = expressionPkg;
        prepareEvent.remove = remove;
        MsgBus.postMsg(prepareEvent);
    }

    /**
     * remove works as in notifyCancel, releasing the key's listeners after this completion reaches
     * them.
     */
    void notifyComplete(String key, boolean remove, ExpressionPkg expressionPkg) {
        PrepareEvent prepareEvent = new PrepareEvent();
        prepareEvent.type = 4;
        prepareEvent.key = key;
        prepareEvent.expressionPkg = expressionPkg;
        prepareEvent.remove = remove;
        MsgBus.postMsg(prepareEvent);
    }

    /**
     * The error object reaches listeners unchanged through onError, and remove drops them as in
     * notifyCancel.
     */
    void notifyError(String key, ExpressionPkgDownloadUnzipError expressionPkgDownloadUnzipError, boolean remove, ExpressionPkg expressionPkg) {
        PrepareEvent prepareEvent = new PrepareEvent();
        prepareEvent.type = 3;
        prepareEvent.key = key;
        prepareEvent.expressionPkg = expressionPkg;
        prepareEvent.error = expressionPkgDownloadUnzipError;
        prepareEvent.remove = remove;
        MsgBus.postMsg(prepareEvent);
    }

    void notifyPaused(String key, ExpressionPkg expressionPkg) {
        PrepareEvent prepareEvent = new PrepareEvent();
        prepareEvent.type = 2;
        prepareEvent.key = key;
        prepareEvent.expressionPkg = expressionPkg;
        MsgBus.postMsg(prepareEvent);
    }

    /**
     * Reads the map chosen by mainThread. Callbacks run while the lock is held, last registered
     * first.
     */
    private void notifyEvent(boolean mainThread, PrepareEvent prepareEvent) {
        int size;
        synchronized (this.lock) {
            List<WeakReference<AbsExpressionPkgsPrepareListener>> list;
            if (mainThread) {
                list = this.mainThreadListeners.get(prepareEvent.key);
            } else {
                list = this.backThreadListeners.get(prepareEvent.key);
            }
            if (list == null) {
                size = 0;
            } else {
                size = list.size();
            }
            if (size <= 0) {
                return;
            }
            // Walk backwards so entries can be removed while iterating
            for (int i = size - 1; i >= 0; i--) {
                WeakReference<AbsExpressionPkgsPrepareListener> weakReference = list.get(i);
                AbsExpressionPkgsPrepareListener absExpressionPkgsPrepareListener = weakReference.get();
                // A cleared reference is always pruned here, and a remove event prunes every entry
                // but still calls each live listener once. Example: with three live listeners and
                // remove true, indices 2, 1 and 0 are visited, each listener is called, and the
                // key stays mapped to an empty list.
                if (absExpressionPkgsPrepareListener == null || prepareEvent.remove) {
                    list.remove(weakReference);
                }
                if (absExpressionPkgsPrepareListener != null) {
                    switch (prepareEvent.type) {
                        case 0:
                            absExpressionPkgsPrepareListener.onWaiting(prepareEvent.expressionPkg);
                            break;
                        case 1:
                            absExpressionPkgsPrepareListener.onDownloading(prepareEvent.expressionPkg, prepareEvent.p);
                            break;
                        case 2:
                            absExpressionPkgsPrepareListener.onPaused(prepareEvent.expressionPkg);
                            break;
                        case 3:
                            absExpressionPkgsPrepareListener.onError(prepareEvent.expressionPkg, prepareEvent.error);
                            break;
                        case 4:
                            absExpressionPkgsPrepareListener.onComplete(prepareEvent.expressionPkg);
                            break;
                        case 5:
                            absExpressionPkgsPrepareListener.onCancel(prepareEvent.expressionPkg);
                            break;
                    }
                }
            }
        }
    }

    /**
     * The payload posted through MsgBus. p is set only by notifyOnDownloading, error only by
     * notifyError, and remove only by the cancel, complete and error methods; otherwise remove
     * stays false.
     */
    public static final class PrepareEvent extends MsgRoot {
        ExpressionPkgDownloadUnzipError error;
        ExpressionPkg expressionPkg;
        String key;
        int p;
        boolean remove;
        int type;
    }

    /**
     * Registers itself with MsgBus on construction, and onEventMainThread forwards each
     * PrepareEvent to whenEventMain. The background receiver below mirrors this through
     * onEventBackgroundThread.
     */
    abstract static class MainThreadEventRecObject {
        abstract void whenEventMain(PrepareEvent prepareEvent);

        public MainThreadEventRecObject() {
            MsgBus.register(this);
        }

        void destroy() {
            MsgBus.unregister(this);
        }

        public void onEventMainThread(PrepareEvent prepareEvent) {
            whenEventMain(prepareEvent);
        }
    }

    abstract static class BackThreadEventRecObject {
        abstract void whenEventBackground(PrepareEvent prepareEvent);

        public BackThreadEventRecObject() {
            MsgBus.register(this);
        }

        void destroy() {
            MsgBus.unregister(this);
        }

        public void onEventBackgroundThread(PrepareEvent prepareEvent) {
            whenEventBackground(prepareEvent);
        }
    }
}
