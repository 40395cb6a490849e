/*
 * Android Drawable base whose subclasses take a document Node, which may be null, and a flag that
 * switches text drawing on or off.
 */
package com.taobao.tixel.api.android.drawable;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.taobao.tixel.dom.Node;

public abstract class DocumentDrawable extends Drawable {

    public abstract void setNode(@Nullable Node node);

    public abstract void setDrawText(boolean flag);
}
