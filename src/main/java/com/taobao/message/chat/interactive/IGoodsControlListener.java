/*
 * Callback that takes a bubbled event for goods-related handling.
 */
package com.taobao.message.chat.interactive;

import com.taobao.message.container.common.event.BubbleEvent;

public interface IGoodsControlListener {

    /**
     * 事件处理
     *
     * @param event 事件
     */
    void handleEvent(BubbleEvent<?> event);
}
