package com.taobao.taopai.logging;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Logging sink split by severity; tag and message must be non-null, while the throwable may be
 * null when there is no exception.
 */
public interface Logger {

    void e(@NonNull String tag, @NonNull String message, @Nullable Throwable thrown);
    void w(@NonNull String tag, @NonNull String message, @Nullable Throwable thrown);
    void i(@NonNull String tag, @NonNull String message, @Nullable Throwable thrown);
    void d(@NonNull String tag, @NonNull String message, @Nullable Throwable thrown);
}
