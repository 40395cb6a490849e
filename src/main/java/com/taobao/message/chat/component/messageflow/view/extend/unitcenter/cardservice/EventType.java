/*
 * String names of the card lifecycle and gesture events; all but the destroy value match the
 * eventType strings that the bridge sends to JS.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.cardservice;

/**
 * 卡片事件类型
 */
public class EventType {
    public static final String ON_APPEAR_EVENT = "on_appear_event";
    public static final String ON_CLICK_EVENT = "on_click_event";
    public static final String ON_CREATE_EVENT = "on_create_event";
    public static final String ON_DESTROY_EVENT = "on_destroy_event";
    public static final String ON_DISAPPEAR_EVENT = "on_disappear_event";
    public static final String ON_LONG_CLICK_EVENT = "on_long_click_event";
}
