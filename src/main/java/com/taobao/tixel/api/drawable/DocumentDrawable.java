package com.taobao.tixel.api.drawable;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.taobao.tixel.dom.Node2;

/**
 * A drawable for a dom representation
 */
public abstract class DocumentDrawable extends Drawable {

    /**
     * Set the dom for this drawable, nullable
     */
    public abstract void setDocument(@Nullable Node2 document);

    /**
     * Pause and unpause the playing drawable
     * A playing drawable continues to update itself
     */
    public abstract void setPlaying(boolean playing);

}
