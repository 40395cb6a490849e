package com.taobao.message.container.common.event;

/**
 * 事件处理，返回参数 当前节点消费事件 则下游节点不再对事件进行处理
 */
public interface IEventHandler {
    /**
     * return if consume event
     */
    boolean handleEvent(BubbleEvent<?> event);
}
