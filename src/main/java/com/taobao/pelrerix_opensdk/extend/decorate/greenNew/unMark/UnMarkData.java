package com.taobao.pelrerix_opensdk.extend.decorate.greenNew.unMark;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * One area the green-screen keying leaves untouched, in pixels of the view it was drawn on: a
 * rectangle (rect) or an oval in its bounds (rectF), with the size of that view.
 */
public class UnMarkData {
    public Rect rect;
    public RectF rectF;
    public Size size;

    public UnMarkData() {
    }

    public UnMarkData(Rect rect, Size size) {
        this.rect = rect;
        this.size = size;
    }

    public UnMarkData(RectF rectF, Size size) {
        this.rectF = rectF;
        this.size = size;
    }

    public static class Size {
        public int width;
        public int height;

        public Size() {
        }

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
