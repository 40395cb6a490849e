/*
 * ToggleListener that also receives a float matrix, declared non-null.
 */
package com.taobao.tixel.api.effect.control;

import android.support.annotation.NonNull;

public interface MatrixListener extends ToggleListener {
    void setMatrix(@NonNull float[] matrix);
}
