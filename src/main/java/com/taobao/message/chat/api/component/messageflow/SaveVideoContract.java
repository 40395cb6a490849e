/*
 * Declares the save-video menu item's component key and the event key for saving a video.
 */
package com.taobao.message.chat.api.component.messageflow;

public class SaveVideoContract {
    public static final String NAME = "component.message.menuitem.savevideo";

    public static class Event{
        public static final String EVENT_MENU_SAVE_VIDEO = "event.message.chat.menuSaveVideo";
    }
}
