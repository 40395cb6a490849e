package com.taobao.message.tree.task.exception;

/**
 * An exception was thrown because the node for the operation could not be found.
 */
public class NotFindNodeException extends Exception {
    /**
     * Checked exception; every transformer here throws it when the tree manager returns no tree
     * for the id.
     */
    public NotFindNodeException() {
    }

    public NotFindNodeException(String message) {
        super(message);
    }

    public NotFindNodeException(String message, Throwable cause) {
        super(message, cause);
    }

    public NotFindNodeException(Throwable cause) {
        super(cause);
    }
}
