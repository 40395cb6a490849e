package com.taobao.message.tree.task.exception;

/**
 * An exception was thrown because the tree for the operation could not be found.
 */
public class NotFindTreeException extends Exception {
    /**
     * Checked exception; every transformer here throws it when the tree manager returns no tree
     * for the id.
     */
    public NotFindTreeException() {
    }

    public NotFindTreeException(String message) {
        super(message);
    }

    public NotFindTreeException(String message, Throwable cause) {
        super(message, cause);
    }

    public NotFindTreeException(Throwable cause) {
        super(cause);
    }
}
