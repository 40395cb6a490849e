/*
 * An unchecked exception that carries a numeric split-install error code, with a message built
 * from that code.
 */
package com.alibaba.android.split.core.splitinstall;

import com.alibaba.android.split.error.SplitErrorMessages;

public class SplitInstallException extends RuntimeException {
    private final int errorCode;

    public SplitInstallException(int errorCode) {
        // For a code of 3, the message reads "Split Install Error(3): " followed by the text
        // SplitErrorMessages returns for 3.
        super(String.format("Split Install Error(%d): %s", errorCode, SplitErrorMessages.getMessage(errorCode)));
        this.errorCode = errorCode;
    }

    public SplitInstallException(String message, Throwable cause) {
        super(message, cause);
        // Exceptions built from a message and a cause always report error code 0.
        this.errorCode = 0;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

}
