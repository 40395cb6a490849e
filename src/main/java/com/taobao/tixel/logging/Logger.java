/*
 * Abstract log sink with one method per level, from verbose to error. Each takes a tag, a message
 * and an optional throwable, and StreamLogger and TLogLogger implement it.
 */
package com.taobao.tixel.logging;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class Logger {
    public abstract void v(@NonNull String tag, @NonNull String msg, @Nullable Throwable throwable);

    public abstract void d(@NonNull String tag, @NonNull String msg, @Nullable Throwable throwable);

    public abstract void i(@NonNull String tag, @NonNull String msg, @Nullable Throwable throwable);

    public abstract void w(@NonNull String tag, @NonNull String msg, @Nullable Throwable throwable);

    public abstract void e(@NonNull String tag, @NonNull String msg, @Nullable Throwable throwable);
}
