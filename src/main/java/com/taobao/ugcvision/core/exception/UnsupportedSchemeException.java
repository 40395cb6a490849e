/*
 * Unchecked exception whose five constructors pass their arguments unchanged to the matching
 * RuntimeException constructors, so it can carry any mix of message, cause, suppression flag and
 * stack-trace setting.
 */
package com.taobao.ugcvision.core.exception;

public class UnsupportedSchemeException extends RuntimeException {
    public UnsupportedSchemeException(String message) {
        super(message);
    }

    public UnsupportedSchemeException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnsupportedSchemeException(Throwable cause) {
        super(cause);
    }

    public UnsupportedSchemeException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public UnsupportedSchemeException() {
    }
}
