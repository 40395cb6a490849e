package com.taobao.ugcvision.core.exception;

/**
 * Thrown when no script reader is registered for a script type. Unchecked, like
 * UnsupportedSchemeException.
 */
public class NoSuchReaderFoundException extends RuntimeException {
    public NoSuchReaderFoundException() {
    }
}
