/*
 * Holds event-name constants for chat-layer state changes. ChatWeexLayer sends the biz-data one
 * when a matching command arrives, and the private constructor prevents instantiation.
 */
package com.taobao.message.x.decoration.operationarea;

public class InteractEvents {

    //chat层的业务数据变化
    public static final String EVENT_BIZ_DATA_CHANGE = "chat.biz.data.change";
    //chat层的输入框状态
    public static final String EVENT_INPUT_STATUS_CHANGE = "chat.input.status.change";
    //chat层的滚动状态
    public static final String EVENT_SCROLL_STATUS_CHANGE = "chat.scroll.status.change";
    //chat层的更多面板收起展开状态
    public static final String EVENT_EXTEND_STATUS_CHANGE = "chat.extend.status.change";

    private InteractEvents() {
    }
}
