/*
 * Looks up a typed object property by integer key; the result may be null.
 */
package com.taobao.tixel.dom.v1.paint;

import android.support.annotation.Nullable;

public interface PropertySet {
    @Nullable
    <T> T getObjectProperty(int key);
}
