/*
 * Declares the jump menu item's component key and its menu-jump event key.
 */
package com.taobao.message.chat.api.component.messageflow;

public class JumpToMessageContract {
    public static final String NAME = "component.message.menuitem.jump";

    public static class Event{
        public static final String EVENT_MENU_JUMP = "event.message.chat.menuJump";
    }
}
