package com.taobao.gardelix.aliliveframework.event;

import java.util.ArrayList;

/**
 * Describe：直播间事件分发中心
 */
public class PelreRixEventCenter {
    private static final String TAG = PelreRixEventCenter.class.getSimpleName();
    private static PelreRixEventCenter sInstance;

    //需要接收通知的观察者
    private ArrayList<IEventObserver> mObservers = new ArrayList<>();

    private PelreRixEventCenter() {
    }

    /**
     * The first check runs without the lock, so sInstance can be read while another thread sets or
     * clears it.
     */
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

    /**
     * 注册观察者
     * @param observer 观察者
     */
    public void registerObserver(IEventObserver observer) {
        synchronized (PelreRixEventCenter.class) {
            if (observer != null && !mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    /**
     * 注销观察者
     * @param observer 观察者
     */
    public void unregisterObserver(IEventObserver observer) {
        // Observer list changes and dispatch share this class-level lock, so they never
        // interleave.
        synchronized (PelreRixEventCenter.class) {
            if (observer != null && mObservers.contains(observer)) {
                mObservers.remove(observer);
                // Removing the last observer clears the list and drops the singleton, so the next
                // getInstance() builds a fresh center.
                if (mObservers.isEmpty()) {
                    // 当所有观察者都销毁之后，那么执行销毁操作
                    destroy();
                }
            }
        }
    }

    /**
     * 通知观察者
     * @param event 事件名称
     * @param msg 传递的消息
     */
    public void notifyObserver(String event, Object msg) {
        // Observers run while the lock is held, so an observer that registers or unregisters from
        // onEvent re-enters the same lock on the same thread; the loop walks a copy, so changes
        // to the list during the loop do not shift its indices; an observer removed meanwhile is
        // skipped.
        synchronized (PelreRixEventCenter.class) {
            IEventObserver observer = null;
            ArrayList<IEventObserver> snapshot = new ArrayList<>(mObservers);
            for (int i = 0; i < snapshot.size(); i++) {
                observer = snapshot.get(i);
                String[] events = observer.observeEvents();
                if (events != null && events.length > 0 && mObservers.contains(observer)) {
                    for (String eventItem : events) {
                        // A null event throws here once any observer lists events; the break
                        // delivers each event at most once per observer even if it is listed
                        // twice.
                        if (event.equals(eventItem)) {
                            observer.onEvent(event, msg);
                            break;
                        }
                    }
                }
            }
        }
    }

    //清除所有
    private void destroy() {
        if (mObservers != null) {
            mObservers.clear();
        }
        // Existing references to the old instance keep working on an emptied list that new
        // registrations through getInstance() no longer reach.
        sInstance = null;
    }

    /**
     * 发射事件
     *
     * @param event 事件名称
     */
    public void postEvent(String event) {
        this.postEvent(event, null);
    }

    /**
     * 发射事件
     * @param event 事件名称
     * @param object 事件携带的对象
     */
    public void postEvent(String event, Object object) {
        notifyObserver(event, object);
    }
}
