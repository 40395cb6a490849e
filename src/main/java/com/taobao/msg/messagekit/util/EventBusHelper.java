/*
 * Lazily builds one shared EventBus that runs on the coordinator's default executor and registers
 * two generated subscriber index classes loaded by name through reflection. If either index class
 * cannot be found or instantiated, the bus is built without any index instead, and the error is
 * printed and logged. Every caller gets the same instance after the first successful build.
 */
package com.taobao.msg.messagekit.util;

import com.taobao.msg.messagekit.core.Coordinator;
import com.taobao.msg.messagekit.core.SaturativeExecutor;
import com.taobao.msg.messagekit.eventbus.EventBus;
import com.taobao.msg.messagekit.eventbus.meta.SubscriberInfoIndex;

public class EventBusHelper {
    private static final String TAG = EventBusHelper.class.getName();
    public static final String MSG_TAOBAO_INDEX="com.taobao.msg.messagekit.EventBusIndexMsgTaobao";
    public static final String MSG_OPENSDK_INDEX="com.taobao.msg.messagekit.EventBusIndexMsgOpenSdk";
    private static volatile EventBus eventBus;
    /**
     * 获取EventBus懒汉单例（双重检查加锁），索引类加载失败时退回无索引的实例。
     * @return EventBus实例
     */
    public static EventBus getEventBusInstance() {
            if (eventBus == null) {
                // Locks on the SaturativeExecutor class object; together with the volatile field,
                // the second null check inside the lock means only one thread builds the bus.
                synchronized (SaturativeExecutor.class) {
                    if (eventBus == null) {
                        try {
                            eventBus = EventBus.builder()
                                    .executorService(Coordinator.getDefaultExecutorService())
                                    .addIndex((SubscriberInfoIndex) Class.forName(MSG_TAOBAO_INDEX).newInstance())
                                    .addIndex((SubscriberInfoIndex) Class.forName(MSG_OPENSDK_INDEX).newInstance())
                                    .build();
                        } catch (Exception e) {
                            // Because the whole builder chain is abandoned, a failure in either
                            // addIndex drops both indexes, not just the one that failed.
                            eventBus = EventBus.builder()
                                    .executorService(Coordinator.getDefaultExecutorService())
                                    .build();
                            e.printStackTrace();
                            LocalLog.e(TAG, e.getMessage());
                        }
                    }
                }
            }
        return eventBus;
    }
}
