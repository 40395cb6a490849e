/*
 * Declares one drawing hook that paints onto a given Canvas.
 */
package com.taobao.tixel.himalaya.business.textedit.bubble.bubble;

import android.graphics.Canvas;

public interface IDrawer {
    void handleDraw(Canvas canvas);
}
