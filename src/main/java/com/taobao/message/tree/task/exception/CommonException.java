package com.taobao.message.tree.task.exception;

/**
 * A tree job failed in the data layer: the layer's error code and message and the data it sent
 * back with them.
 */
public class CommonException extends Exception {

    private final String errorCode;
    private final Object data;

    public CommonException(String errorCode, String errorMessage, Object data) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.data = data;
    }

    public CommonException(String errorCode, String errorMessage, Object data, Throwable cause) {
        super(errorMessage, cause);
        this.errorCode = errorCode;
        this.data = data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public Object getData() {
        return data;
    }
}
