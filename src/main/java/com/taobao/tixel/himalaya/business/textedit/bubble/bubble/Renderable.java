/*
 * Something that draws itself onto a Canvas, and the bubble controller implements it.
 */
package com.taobao.tixel.himalaya.business.textedit.bubble.bubble;

import android.graphics.Canvas;

/**
 * 可渲染
 */
public interface Renderable {

    void draw(Canvas canvas);

}
