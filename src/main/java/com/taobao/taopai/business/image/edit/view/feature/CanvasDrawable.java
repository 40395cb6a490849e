/*
 * Callback that lets a tool paint onto a given canvas.
 */
package com.taobao.taopai.business.image.edit.view.feature;

import android.graphics.Canvas;

public interface CanvasDrawable {
    void draw(Canvas canvas);
}
