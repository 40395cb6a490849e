/*
 * Declares the save-image menu item's component key and the event key for saving an image.
 */
package com.taobao.message.chat.api.component.messageflow;

public class SaveImageContract {
    public static final String NAME = "component.message.menuitem.saveimage";

    public static class Event{
        public static final String EVENT_MENU_SAVE_IMAGE = "event.message.chat.menuSaveImage";
    }
}
