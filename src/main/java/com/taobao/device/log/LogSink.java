/*
 * Abstract destination for log entries, with one method per level. Each method takes a tag, a
 * message and an optional throwable. CameraLogger sends all of its output through one instance.
 */
package com.taobao.device.log;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class LogSink {

    public abstract void verbose(@NonNull String tag, @NonNull String msg, @Nullable Throwable throwable);

    public abstract void debug(@NonNull String tag, @NonNull String msg, @Nullable Throwable throwable);

    public abstract void info(@NonNull String tag, @NonNull String msg, @Nullable Throwable throwable);

    public abstract void warn(@NonNull String tag, @NonNull String msg, @Nullable Throwable throwable);

    public abstract void error(@NonNull String tag, @NonNull String msg, @Nullable Throwable throwable);
}
