/*
 * Deprecated size-selection hook whose default returns the supplied default size, ignoring the
 * list and orientation.
 */
package com.taobao.tixel.api.camera;

import android.support.annotation.NonNull;

@Deprecated
public abstract class SizeSelector {
    @NonNull
    public int[] selectSize(@NonNull int[][] sizes, @NonNull int[] def, int displayOrientation) {
        return def;
    }
}
