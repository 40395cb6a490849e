// Stand-in for the security guard SDK's SecException (com.alibaba.wireless.security.open.SecException, outside code).
package com.alibaba.wireless.security.open;

/** The SDK's failure: a message and the SDK's numeric error code. */
public class SecException extends Exception {
    private final int errorCode;

    public SecException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
