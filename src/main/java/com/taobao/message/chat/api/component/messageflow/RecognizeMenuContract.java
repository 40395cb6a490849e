/*
 * Declares the recognize menu item's component key plus two event keys, one for recognizing and
 * one for its detail action.
 */
package com.taobao.message.chat.api.component.messageflow;

public class RecognizeMenuContract {
    public static final String NAME = "component.message.menuitem.recognize";

    public static class Event{
        public static final String EVENT_MENU_RECOGNIZE = "event.message.chat.menuRecognize";
        public static final String EVENT_MENU_RECOGNIZE_DETAIL = "event.message.chat.menuRecognizeDetail";

    }
}
