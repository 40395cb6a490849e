package com.taobao.device.logging;

import android.support.annotation.NonNull;

import java.io.PrintStream;

/**
 * Basic implementation of PrintStream wrapper
 */

public final class StreamLogger extends Logger {
    /** Output stream */
    private final PrintStream stream;

    /**
     * Basic constructor
     **/
    public StreamLogger(PrintStream printStream) {
        // The stream is used as given, and a null stream fails only at the first logging call.
        this.stream = printStream;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void v(@NonNull String msg, @NonNull String tr, Throwable throwable) {
        printMessage('V', msg, tr, throwable);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void d(@NonNull String msg, @NonNull String tr, Throwable throwable) {
        printMessage('D', msg, tr, throwable);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void i(@NonNull String msg, @NonNull String tr, Throwable throwable) {
        printMessage('I', msg, tr, throwable);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void w(@NonNull String msg, @NonNull String tr, Throwable throwable) {
        printMessage('W', msg, tr, throwable);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void e(@NonNull String msg, @NonNull String tr, Throwable throwable) {
        printMessage('E', msg, tr, throwable);
    }

    /**
     * Message printing function
     * @param level the severity level
     * @param msg the log source
     * @param tr the log message
     * @param throwable the throwable being logged
     */
    private void printMessage(char level, String msg, String tr, Throwable throwable) {
        // Each entry has the form "[D, source] message", followed by the stack trace when a
        // throwable is given.
        stream.print('[');
        stream.print(level);
        stream.print(", ");
        stream.print(msg);
        stream.print("] ");
        stream.println(tr);

        // With no throwable, the message line is the whole entry.
        if (throwable != null) {
            throwable.printStackTrace(stream);
        }
    }
}
