package com.alibaba.triver.basic.picker.library;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binds one row of a scroll picker: the row's layout, its data (null for the blank rows above and
 * below the list) and how the row looks while it sits on the selection line.
 */
public interface ItemBinder<T> {
    int getLayoutId();

    void bindView(@NonNull View itemView, @Nullable T data);

    void updateSelected(@NonNull View itemView, boolean isSelected);
}
