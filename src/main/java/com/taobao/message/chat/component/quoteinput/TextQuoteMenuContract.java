/*
 * Holds the registration name used by TextQuoteMenuPlugin's export annotation.
 */
package com.taobao.message.chat.component.quoteinput;

public class TextQuoteMenuContract {

    public static final String NAME = "component.message.menuitem.textquote";

    public static class Event{



    }
}
