/*
 * A zero-time element that only stores a text and a font size; no drawing happens here.
 */
package com.taobao.taopai.stage;

public class TextElementHolder extends ZeroTimeElement {
    private String text;
    private float fontSize;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public void setFontSize(float size) {
        this.fontSize = size;
    }
}
