/*
 * Declares the scan menu item's component key and the event key for its scan action.
 */
package com.taobao.message.chat.api.component.messageflow;

public class ScanContract {
    public static final String NAME = "component.message.menuitem.scan";

    public static class Event{
        public static final String EVENT_MENU_SCAN = "event.message.chat.menuScan";
    }
}
