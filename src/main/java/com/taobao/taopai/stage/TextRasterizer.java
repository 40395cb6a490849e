/*
 * Holds text, style and bounds, and renders the text with the current style through a
 * TextBitmapRenderer when asked.
 */
package com.taobao.taopai.stage;

import android.graphics.Bitmap;

import com.taobao.taopai.stage.text.TextBitmapRenderer;

public class TextRasterizer {

    private final TextBitmapRenderer renderer;
    private int typefaceId;
    private float textSize;
    private int color;

    private float left;
    private float right;
    private float top;
    private float bottom;

    public TextRasterizer(TextBitmapRenderer renderer) {
        this.renderer = renderer;
    }

    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public void setStyle(float textSize, int typefaceId, int color) {
        this.typefaceId = typefaceId;
        this.textSize = textSize;
        this.color = color;
    }

    /**
     * Renders again on each call from the latest setText and setStyle values; nothing is cached
     * here.
     */
    public Bitmap rasterize() {
        return renderer.renderText(this.text, this.textSize, this.typefaceId, this.color);
    }

    public void setBounds(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
