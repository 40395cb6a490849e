/*
 * Declares the time menu item's component key and the event key for showing message time.
 */
package com.taobao.message.chat.api.component.messageflow;

public class TimeMenuContract {
    public static final String NAME = "component.message.menuitem.time";

    public static class Event{
        public static final String EVENT_MENU_SHOW_TIME = "event.message.chat.menuShowTime";
    }
}
