package com.taobao.taopai.mediafw;

import android.support.annotation.NonNull;

public interface ValueInput<T> extends Port {
    /**
     * Set the value for the specified slot index.
     *
     * @param index slot index
     * @param value slot value
     */
    void setValue(int index, @NonNull T value);
}
