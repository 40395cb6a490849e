package com.taobao.ugcvision.core.script.models;

import android.graphics.PointF;

/**
 * A text of the script: what it shows (and the template's own text it replaces), its font, size,
 * colours, stroke, italic, tracking, line height and justification. Point text grows with its
 * content; box text has a fixed size and its top-left at ps.
 */
public class TextModel extends VisualBaseModel {
    public String content;
    public String placeHolderContent;
    public String fontName;
    public int fontSize;
    public int textColorInt;
    public int strokeColor;
    public float strokeWidth;
    public boolean strokeOverFill;
    /** Drawn slanted (faux italic). */
    public boolean obliqueEnable;
    public int tracking;
    public int lineHeight;
    public Justification justification = Justification.LEFT_ALIGN;
    public boolean pointText = true;
    public PointF ps;
    public int maxTextLength;
    public int minTextLength;

    public enum Justification {
        LEFT_ALIGN,
        RIGHT_ALIGN,
        CENTER
    }

    /**
     * Shows the text; with clipping on, a text longer than maxTextLength is cut to it and the
     * ellipsis (if any) follows.
     */
    public void setContent(String text, boolean clipWhenOverflow, String ellipsis) {
        if (clipWhenOverflow && text != null && maxTextLength > 0 && text.length() > maxTextLength) {
            text = text.substring(0, maxTextLength) + (ellipsis == null ? "" : ellipsis);
        }
        content = text;
    }
}
