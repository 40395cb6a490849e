/*
 * Looks up a component by its ToggleListener subtype and may return null.
 */
package com.taobao.tixel.api.effect.control;

import android.support.annotation.Nullable;

public interface ComponentLookup {
    @Nullable
    <T extends ToggleListener> T getComponent(Class<T> clazz);
}
