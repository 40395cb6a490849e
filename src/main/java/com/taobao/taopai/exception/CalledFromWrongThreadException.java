/*
 * Unchecked exception whose message contrasts an expected thread with the thread that constructs
 * it, each given by id and name.
 */
package com.taobao.taopai.exception;

import java.util.Locale;

public class CalledFromWrongThreadException extends RuntimeException {
    public CalledFromWrongThreadException() {}

    public CalledFromWrongThreadException(Thread thread) {
        super(createMessage(thread));
    }

    private static String createMessage(Thread thread) {
        // The actual thread is read when the exception is built, so it should be constructed on
        // the offending thread.
        Thread actualThread = Thread.currentThread();
        return String.format(Locale.ROOT, "Expected: Thread[%d, %s], Actual: Thread[%d, %s]",
                thread.getId(), thread.getName(), actualThread.getId(), actualThread.getName());
    }
}
