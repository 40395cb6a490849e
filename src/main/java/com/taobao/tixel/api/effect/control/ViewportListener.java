/*
 * ToggleListener that receives a viewport size, optionally with a float matrix that may be null.
 */
package com.taobao.tixel.api.effect.control;

import android.support.annotation.Nullable;

public interface ViewportListener extends ToggleListener {
    void setViewport(int width, int height);

    void setViewportMatrix(int width, int height, @Nullable float[] matrix);
}
