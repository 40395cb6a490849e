package com.alibaba.wireless.aliprivacy;

/** A request the privacy core can't handle; errorCode says why. */
public class ApException extends Exception {
    public final ErrorCode errorCode;

    public ApException(String message, ErrorCode errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public enum ErrorCode {
        ERROR_CODE_UN_SUPPORTED_TYPE
    }
}
