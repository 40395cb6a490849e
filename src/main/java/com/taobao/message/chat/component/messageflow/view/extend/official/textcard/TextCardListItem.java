package com.taobao.message.chat.component.messageflow.view.extend.official.textcard;

/**
 * One field row of an official text card: its name, shown as the row's label, and the value with
 * its color string.
 */
public class TextCardListItem extends TextCardItem {
    public String name;

    public TextCardListItem(String name, String value, String color) {
        super(value, color);
        this.name = name;
    }
}
