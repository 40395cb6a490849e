package com.taobao.message.container.common.event;

/**
 * 事件接收器协议
 */
public interface IEventReceiver {
    /**
     * 事件接受处理
     */
    void onReceive(NotifyEvent<?> event);
}
