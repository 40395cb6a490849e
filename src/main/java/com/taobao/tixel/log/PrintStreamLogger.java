/*
 * Logger that writes every level to a caller-supplied PrintStream, tagging each line with the
 * level's letter: V, D, I, W or E.
 */
package com.taobao.tixel.log;

import java.io.PrintStream;

public final class PrintStreamLogger extends Logger {
    private final PrintStream out;

    /**
     * The stream is stored as given; a null stream fails only at the first print.
     */
    public PrintStreamLogger(PrintStream out) {
        this.out = out;
    }

    @Override
    public void verbose(String tag, String message, Throwable t) {
        print('V', tag, message, t);
    }

    @Override
    public void debug(String tag, String message, Throwable t) {
        print('D', tag, message, t);
    }

    @Override
    public void info(String tag, String message, Throwable t) {
        print('I', tag, message, t);
    }

    @Override
    public void warn(String tag, String message, Throwable t) {
        print('W', tag, message, t);
    }

    @Override
    public void error(String tag, String message, Throwable t) {
        print('E', tag, message, t);
    }

    /**
     * Writes "[level, tag] message" as one line, then the stack trace if t is set; e.g. ('W',
     * "Cam", "slow", null) writes "[W, Cam] slow".
     */
    private void print(char level, String tag, String msg, Throwable t) {
        out.print('[');
        out.print(level);
        out.print(", ");
        out.print(tag);
        out.print("] ");
        out.println(msg);
        if (null != t) {
            t.printStackTrace(out);
        }
    }
}
