package com.taobao.message.container.common.event;

import io.reactivex.Observable;

/**
 * 异步分发处理
 */
public interface IEventAsyncNode {
    /**
     * dispatch chain
     * @return return if consume
     */
    Observable<Boolean> dispatchAsync(BubbleEvent<?> event);
    /**
     * return if consume event
     */
    Observable<Boolean> handleEventAsync(BubbleEvent<?> event);

    /**
     * return if consume event
     */
    Observable<Boolean> interceptAsync(BubbleEvent<?> event);
    /**
     * 设定分发父节点
     */
    void setAsyncDispatchParent(IEventAsyncNode parentNode);

    /**
     * 获取分发父节点
     */
    IEventAsyncNode getAsyncDispatchParent();

}
