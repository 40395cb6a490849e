/*
 * Text kinds, each with an explicit int code from 0 to 9 in declaration order, exposed through
 * value().
 */
package com.alibaba.marvel.java;

import android.support.annotation.Keep;

@Keep
public enum TextType {
    kTextUnknown(0),
    kTextBase(1),
    kTextBubble(2),
    kTextAnimationIn(3),
    kTextAnimationOut(4),
    kColorText(5),
    kTextCombo(6),
    kTextAudio(7),
    kTextAnimationLoop(8),
    kTextWidget(9);
    private TextType(int v) {
        this.value = v;
    }

    public int value(){ return this.value; }
    int value;
}
