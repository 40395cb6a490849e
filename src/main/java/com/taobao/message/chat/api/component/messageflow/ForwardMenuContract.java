/*
 * Declares the forward menu item's component key and the event key for forwarding a message.
 */
package com.taobao.message.chat.api.component.messageflow;

public class ForwardMenuContract {
    public static final String NAME = "component.message.menuitem.forward";

    public static class Event{
        public static final String EVENT_MENU_FORWARD = "event.message.chat.menuForward";
    }
}
