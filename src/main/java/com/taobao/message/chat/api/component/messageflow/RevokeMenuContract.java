/*
 * Declares the revoke menu item's component key and the event key for revoking.
 */
package com.taobao.message.chat.api.component.messageflow;

public class RevokeMenuContract {
    public static final String NAME = "component.message.menuitem.revoke";

    public static class Event{
        public static final String EVENT_MENU_REVOKE = "event.message.chat.menuRevoke";
    }
}
