/*
 * Holds a message's text string and whether it may be quoted.
 */
package com.taobao.message.chat.message.text;

public class Text {
    public String text;
    public boolean canQuote;
    public Text(String text){
        this.text = text;
    }
}
