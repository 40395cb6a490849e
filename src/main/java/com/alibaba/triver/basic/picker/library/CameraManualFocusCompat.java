package com.alibaba.triver.basic.picker.library;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * A row of a scroll picker that binds its data and is highlighted on the selection line (the
 * library's default text row, ScrollPickerTextItem, is one).
 */
public interface CameraManualFocusCompat<T> {
    int getLayoutId();

    void bind(@NonNull View itemView, @Nullable T data);

    void setHighlighted(@NonNull View itemView, boolean highlighted);
}
