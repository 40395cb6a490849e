/*
 * Holds one display text and its colour string; the text card view passes that colour to
 * Color.parseColor.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.textcard;

public class TextCardItem {
    public String value;
    public String color;

    public TextCardItem(String value, String color) {
        this.value = value;
        this.color = color;
    }
}
