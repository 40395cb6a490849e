/*
 * Describes one long-press menu entry: display name, icon-font name and action string as read from
 * JSON, plus an integer id and priority, along with id constants for menu and text-span actions.
 */
package com.taobao.message.chat.component.messageflow.menuitem;

public class MessageMenuItem{

    /**
     * Ids are not unique across constants: 12 and 13 each name two menu actions, and span ids 7–11
     * reuse menu ids, so an itemId alone does not identify one constant.
     */
    public static final int MENU_COPY = 0;
    public static final int MENU_ADD_EXEPRESSION = 1;
    public static final int MENU_WITHDRAW = 2;
    public static final int MENU_RESEND = 3;
    public static final int MENU_SHOW_MESSAGE_TIME = 4;
    public static final int MENU_HIDE_MESSAGE_TIME = 5;
    public static final int MENU_DELETE_MESSAGE = 6;
    public static final int MENU_FORWARD_MESSAGE = 7;
    public static final int MENU_QUOTE_MESSAGE = 8;
    public static final int MENU_AUDIO_TURN_TEXT = 9;
    public static final int MENU_REPORT_MESSAGE = 10;
    public static final int MENU_RECOGNIZE_ITEM = 11;
    public static final int MENU_SAVE_ITEM = 12;
    public static final int MENU_MESSAGE_MORE_OPTION = 13;
    public static final int MENU_JUMP_ITEM = 13;
    public static final int MENU_NO_REMIND_AGAIN_MESSAGE_MESSAGE = 12;
    public static final int MENU_SCAN_ITEM = 14;

    public static final int MENU_SPAN_COPY = 7;
    public static final int MENU_SPAN_DIAL = 8;
    public static final int MENU_SPAN_SAVE_PHONE = 9;
    public static final int MENU_SPAN_SEND_MAIL = 10;
    public static final int MENU_SPAN_SEND_SMS = 11;

    public String name;
    public String icon;
    public String action;
    @Deprecated
    public int itemId;
    public int priority;

    /**
     * No-argument constructor for JSON parsing, which fills the public fields.
     */
    public MessageMenuItem() {
    }

    public MessageMenuItem(int itemId, String name, int priority) {
        this.itemId = itemId;
        this.name = name;
        this.priority = priority;
    }
}
