/*
 * Process-wide event bus: post pushes any object into a serialized PublishProcessor, and
 * subscribers filter by class. Events posted before a subscription are not delivered to it.
 */
package com.taobao.message.container.common.custom.appfrm;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * 基于PublishProcessor的事件总线
 */

public class RxBus {
    private RxBus() {
    }

    /**
     * toSerialized lets post be called from several threads without breaking the
     * one-caller-at-a-time rule of onNext.
     */
    private final FlowableProcessor<Object> bus = PublishProcessor.create().toSerialized();

    public static RxBus instance() {
        return RxBus.SingletonHolder.instance;
    }

    public void post(Object obj) {
        bus.onNext(obj);
    }

    public <T> Flowable<T> toFlowable(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    /**
     * 订阅消息，默认不处理异常
     * @param clz 订阅的消息类型
     * @param consumer 订阅的行为
     */
    public <T> Disposable toDefaultFlowable(Class<T> clz, Consumer<T> consumer) {
        // No error consumer is passed, so an error reaching this subscription goes to
        // RxJavaPlugins.onError.
        return bus.ofType(clz).subscribe(consumer);
    }

    private static class SingletonHolder {
        private static RxBus instance = new RxBus();
    }

}
