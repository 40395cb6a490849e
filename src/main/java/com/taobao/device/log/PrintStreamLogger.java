/*
 * Log sink that writes each entry as one line to a given PrintStream, marked with a one-letter
 * level and followed by the throwable's stack trace when there is one. CameraLogger uses it with
 * System.err as its final fallback.
 */
package com.taobao.device.log;

import android.support.annotation.NonNull;

import java.io.PrintStream;

public final class PrintStreamLogger extends LogSink {
    private final PrintStream stream;

    public PrintStreamLogger(PrintStream stream) {
        this.stream = stream;
    }

    @Override
    public void verbose(@NonNull String tag, @NonNull String msg, Throwable throwable) {
        printEntry('V', tag, msg, throwable);
    }

    @Override
    public void debug(@NonNull String tag, @NonNull String msg, Throwable throwable) {
        printEntry('D', tag, msg, throwable);
    }

    @Override
    public void info(@NonNull String tag, @NonNull String msg, Throwable throwable) {
        printEntry('I', tag, msg, throwable);
    }

    @Override
    public void warn(@NonNull String tag, @NonNull String msg, Throwable throwable) {
        printEntry('W', tag, msg, throwable);
    }

    @Override
    public void error(@NonNull String tag, @NonNull String msg, Throwable throwable) {
        printEntry('E', tag, msg, throwable);
    }

    /**
     * An error entry tagged Uma/main/Camera with the message open failed prints as [E,
     * Uma/main/Camera] open failed. Any stack trace then follows on the next lines.
     */
    private void printEntry(char level, String tag, String msg, Throwable throwable) {
        stream.print('[');
        stream.print(level);
        stream.print(", ");
        stream.print(tag);
        stream.print("] ");
        stream.println(msg);
        if (throwable != null) {
            throwable.printStackTrace(stream);
        }
    }
}
