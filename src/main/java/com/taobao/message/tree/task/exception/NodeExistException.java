package com.taobao.message.tree.task.exception;

/**
 * When a node is added to the tree, if the node already exists on the tree this exception will be thrown .
 */
public class NodeExistException extends RuntimeException {
    /**
     * Unchecked; CheckNodeExistTransformer throws it when the node id is already present in the
     * tree.
     */
    public NodeExistException() {
    }

    public NodeExistException(String message) {
        super(message);
    }

    public NodeExistException(String message, Throwable cause) {
        super(message, cause);
    }

    public NodeExistException(Throwable cause) {
        super(cause);
    }
}
