/*
 * Declares a text track's typeface, text, font size and color, and its four edge offsets, each set
 * with a unit and read back as a bare value.
 */
package com.taobao.tixel.dom.v1;

/**
 * Text track.
 */
public interface TextTrack extends Track {
    int getTypeface();

    void setTypeface(int fontModel);

    String getText();

    void setText(String text);

    float getFontSize();

    void setFontSize(float fontSize);

    void setTop(float value, int unit);

    float getTopValue();

    void setLeft(float value, int unit);

    float getLeftValue();

    float getRightValue();

    void setRight(float value, int unit);

    void setBottom(float value, int unit);

    int getTextColor();

    void setTextColor(int color);

    float getBottomValue();
}
