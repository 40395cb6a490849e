/*
 * Unchecked exception for a data package that has nothing to process; as a RuntimeException it can
 * be thrown from a stream operator without a throws clause.
 */
package com.taobao.message.tree.task.exception;

/**
 * A dataPackage is empty and can not process.
 */
public class EmptyPackageException extends RuntimeException {
    public EmptyPackageException() {
    }

    public EmptyPackageException(String message) {
        super(message);
    }

    public EmptyPackageException(String message, Throwable cause) {
        super(message, cause);
    }

    public EmptyPackageException(Throwable cause) {
        super(cause);
    }

    /**
     * Lets a caller turn off suppression or stack trace capture when the exception is raised
     * often.
     */
    public EmptyPackageException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
