package com.taobao.message.chat.component.messageflow.view.extend.playvideo.callback;

import com.taobao.message.chat.component.messageflow.view.extend.playvideo.event.BaseEvent;

/**
 * Handlers return true to consume an event and stop further dispatch.
 */
public interface EventListener {
    /**
     * 处理用户交互事件
     *
     * @param ev: 待处理事件
     * @return true:停止继续分发 false:继续分发
     */
    boolean handleEvent(BaseEvent ev);
}
