/*
 * Declares the more menu item's component key and the event key for its action.
 */
package com.taobao.message.chat.api.component.messageflow;

public class MoreMenuContract {
    public static final String NAME = "component.message.menuitem.more";

    public static class Event{
        public static final String EVENT_MENU_MORE = "event.message.chat.menuMore";
    }
}
