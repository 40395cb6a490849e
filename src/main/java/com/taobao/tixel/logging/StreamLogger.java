/*
 * Logger that writes each entry to the given PrintStream, tagged with a level letter. Every level
 * method passes its letter to printMessage, so all five share one format.
 */
package com.taobao.tixel.logging;

import java.io.PrintStream;

public final class StreamLogger extends Logger {
    private final PrintStream stream;

    public StreamLogger(PrintStream stream) {
        this.stream = stream;
    }

    @Override
    public void v(String tag, String msg, Throwable throwable) {
        printMessage('V', tag, msg, throwable);
    }

    @Override
    public void d(String tag, String msg, Throwable throwable) {
        printMessage('D', tag, msg, throwable);
    }

    @Override
    public void i(String tag, String msg, Throwable throwable) {
        printMessage('I', tag, msg, throwable);
    }

    @Override
    public void w(String tag, String msg, Throwable throwable) {
        printMessage('W', tag, msg, throwable);
    }

    @Override
    public void e(String tag, String msg, Throwable throwable) {
        printMessage('E', tag, msg, throwable);
    }

    /**
     * For example, level 'W', tag "Net" and message "slow" print "[W, Net] slow". A non-null
     * throwable then prints its stack trace to the same stream.
     */
    private void printMessage(char level, String tag, String message, Throwable throwable) {
        stream.print('[');
        stream.print(level);
        stream.print(", ");
        stream.print(tag);
        stream.print("] ");
        stream.println(message);

        if (null != throwable) {
            throwable.printStackTrace(stream);
        }
    }
}
