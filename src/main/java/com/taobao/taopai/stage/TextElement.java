package com.taobao.taopai.stage;

import android.graphics.Bitmap;

import com.taobao.taopai.stage.text.TextBitmapRenderer;

public class TextElement extends TextureElement {

    private final TextBitmapRenderer renderer;
    private int typefaceId;
    private float textSize;
    private int color;

    public TextElement(TextBitmapRenderer renderer) {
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

    @Override
    protected void onLoad() {
        super.onLoad();
        // Re-rasterizes the text on load. The bitmap is recycled right after setBitmap, so
        // setBitmap must have copied or uploaded it by then.
        final Bitmap bm = this.renderer.renderText(this.text, this.textSize, this.typefaceId, this.color);
        setBitmap(bm);

        bm.recycle();
    }

    public void setBounds(float left, float top, float right, float bottom) {
        // Bounds become position and size. Example: 10,20,110,70 gives a 100x50 element at 10,20.
        setPosition(left, top);
        setSize(right - left, bottom - top);
    }
}
