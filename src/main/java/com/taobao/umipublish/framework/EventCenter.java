package com.taobao.umipublish.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件中心: 在发送事件处：sendEventSync("eventContent", onionParam)
 * 在接收事件处注册一次监听器即可持续收到相应事件推送；
 * 此功能主要用于解耦；如果能拿到模块引用，尽量直接引用模块调用相应接口；
 */
public class EventCenter {

    public interface IEventListener {
        void onReceiveEvent(String eventContent, OnionParam onionParam);
    }

    private List<IEventListener> mEventListeners;

    public EventCenter() {
        mEventListeners = new ArrayList<>();
    }

    /**
     * The nested holder class creates the shared instance only on the first getInstance() call,
     * and the JVM's class initialization makes that thread-safe without extra locking.
     */
    private static class Holder {
        static final EventCenter INSTANCE = new EventCenter();
    }

    /**
     * 获取事件通知中心实例
     */
    public static EventCenter getInstance() {
        return Holder.INSTANCE;
    }


    /**
     * 添加事件监听
     *
     * @param eventListener 事件监听器
     */
    public synchronized void addEventListener(IEventListener eventListener) {
        // Duplicates are not filtered, so a listener added twice receives each event twice.
        mEventListeners.add(eventListener);
    }


    /**
     * 移除事件监听
     *
     * @param eventListener 事件监听器
     */
    public synchronized void removeEventListener(IEventListener eventListener) {
        // Only the first matching registration is removed.
        mEventListeners.remove(eventListener);
    }


    /**
     * 发送事件通知
     *
     * @param eventContent 事件内容
     * @param onionParam   如需要，附加的拓展参数
     */
    public synchronized void sendEventSync(String eventContent, OnionParam onionParam) {
        // Listeners run on the sender's thread, in registration order, while this lock is held. A
        // listener that adds or removes listeners here affects only later events.
        for (IEventListener listener : new ArrayList<>(mEventListeners)) {
            listener.onReceiveEvent(eventContent, onionParam);
        }
    }
}
