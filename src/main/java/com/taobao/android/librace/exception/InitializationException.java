package com.taobao.android.librace.exception;

/**
 * Thrown when the race media engine can't be set up: its native library failed to load or its
 * native initialization failed. The message or the cause says which.
 */
public class InitializationException extends Exception {
    public InitializationException(String message) {
        super(message);
    }

    public InitializationException(Throwable cause) {
        super(cause);
    }
}
