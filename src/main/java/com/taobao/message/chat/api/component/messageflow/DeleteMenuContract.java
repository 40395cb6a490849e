/*
 * Declares the delete menu item's component key and the event key for its action.
 */
package com.taobao.message.chat.api.component.messageflow;

public class DeleteMenuContract {
    public static final String NAME = "component.message.menuitem.delete";
    public static class Event{
        public static final String EVENT_MENU_DELETE = "event.message.chat.menuDelete";

    }
}
