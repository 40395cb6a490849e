package com.taobao.message.container.common.event;

/**
 * 事件分发
 */
public interface IEventDispatcher {

    /**
     * dispatch chain
     * @return true if consume,else false
     */
    boolean dispatch(BubbleEvent<?> event);

    /**
     * 设定分发父节点
     */
    void setDispatchParent(IEventNode parentNode);
    /**
     * 获取分发父节点
     */
    IEventNode getDispatchParent();

    /**
     * intercept event
     */
    boolean intercept(BubbleEvent<?> event);


}
