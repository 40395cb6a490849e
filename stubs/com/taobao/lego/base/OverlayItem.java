// Stand-in for the lego SDK's sticker entry (com.taobao.lego.base.OverlayItem): a bitmap and the
// rectangle (x, y, width, height) the beauty renderer draws it in.
package com.taobao.lego.base;

import android.graphics.Bitmap;

public class OverlayItem {
    public Bitmap bitmap;
    public float x;
    public float y;
    public float width;
    public float height;

    public OverlayItem(Bitmap bitmap, float x, float y, float width, float height) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
