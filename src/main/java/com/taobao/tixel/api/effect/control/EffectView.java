package com.taobao.tixel.api.effect.control;

import android.support.annotation.NonNull;

/**
 * A view of an effect that exposes its components through a lookup.
 */
public interface EffectView {
    /**
     * Size and offset are whole pixels; call invalidate after changing them.
     */
    void setSize(int width, int height);

    void setOffset(int x, int y);

    @NonNull
    ComponentLookup getLookup();

    void invalidate();
}
